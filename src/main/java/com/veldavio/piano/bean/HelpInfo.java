/*
 * Question-and-answer pairs for the help screen, filled through private fields by deserialisation;
 * if the list is missing from the body, getResultData returns null.
 */
package com.veldavio.piano.bean;

import java.util.List;

/**
 * 求助问答
 */
public class HelpInfo {
    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public static class ResultDataBean {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
