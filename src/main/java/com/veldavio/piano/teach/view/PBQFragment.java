/*
 * Shows a grid of images for an access token and posts the chosen image's URL on the EventBus. The
 * constructor stores the token in the arguments, and initView reads it back and asks the presenter
 * for the image list. showBQInfo stores a list in mResultData, and both the inner adapter and the
 * click handler read that field. onCreateView binds gridView through ButterKnife, and
 * onDestroyView detaches the presenter and releases that binding.
 */
package com.veldavio.piano.teach.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veldavio.common.base.view.BaseFragment;
import com.veldavio.common.inter.loadpic.CommonLoadPic;
import com.veldavio.piano.R;
import com.veldavio.piano.bean.BQInfo;
import com.veldavio.piano.teach.presenter.PBQPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PBQFragment extends BaseFragment<PBQPresenter> {

    /**
     * Set by ButterKnife.bind in onCreateView and set back to null by unbind in onDestroyView, so
     * it is only usable while the view exists.
     */
    @BindView(R.id.gridview)
    GridView gridView;

    @Override
    protected void initEvents() {

    }

    /**
     * Overwritten from the arguments in initView, so a fragment built through the no-argument
     * constructor still gets the token that was saved in its arguments.
     */
    String accessToken;
    /**
     * Holds the binding made in onCreateView; unbinding it a second time throws
     * IllegalStateException.
     */
    Unbinder unbinder;

    /**
     * The token is kept in this field and in the arguments, which the system hands back when it
     * recreates the fragment through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public PBQFragment(String accessToken) {
        this.accessToken = accessToken;
        Bundle arguments = new Bundle();
        arguments.putString("accessToken", accessToken);
        setArguments(arguments);
    }

    public PBQFragment() {

    }

    /**
     * The presenter is attached to this fragment before it is returned; onDestroyView pairs this
     * attach with dettach.
     */
    @Override
    protected PBQPresenter createPresenter() {
        presenter = new PBQPresenter();
        presenter.attach(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bq, null);
        // Must run after inflate, because it looks up gridView inside the view just inflated.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView(View view) {
        // Requires the arguments set by the one-argument constructor; if no arguments were set,
        // getArguments() returns null and this line throws.
        accessToken = getArguments().getString("accessToken");
        presenter.getBQInfo(accessToken);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before the bindings are cleared.
        presenter.dettach();
        unbinder.unbind();
    }

    /**
     * Null until showBQInfo runs; getCount, getView and the click handler all dereference it.
     */
    List<BQInfo.DataBean> mResultData;

    /**
     * Each call replaces the list and sets a new adapter, so the grid shows only the latest list.
     * The click handler reads mResultData at click time, so position refers to the list current
     * then.
     */
    public void showBQInfo(List<BQInfo.DataBean> data) {
        this.mResultData = data;
        gridView.setAdapter(new ImageAdapter(getContext()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The event is the fixed prefix followed directly by the url with no separator;
                // for example, a url of "a.gif" gives "select_gifimga.gif".
                EventBus.getDefault().post("select_gifimg" + mResultData.get(position).url);
            }
        });
    }

    @Override
    public void fetchData() {

    }

    /**
     * Produces one grid cell per element of mResultData. getItem returns null and the item id
     * equals the position.
     */
    private class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            // Reads the outer field on every call, so the count follows whatever list showBQInfo
            // stored last.
            return mResultData.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new ImageView and ignores convertView, then hands it to the
            // loader registered under "glide" together with that element's url.
            ImageView imageView = new ImageView(mContext);
            CommonLoadPic.getInstance("glide").loadPic(mContext, mResultData.get(position).url, imageView);
            return imageView;
        }
    }
}
