/*
 * Holds an int status and a list of ask and answer pairs, each pair being two strings read through
 * getters.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class CommonProblemEty {

    private int status;
    private List<AskAnswerListBean> ask_answer_list;

    public int getStatus() {
        return status;
    }

    public List<AskAnswerListBean> getAsk_answer_list() {
        return ask_answer_list;
    }

    public static class AskAnswerListBean {

        private String ask;
        private String answer;

        public String getAsk() {
            return ask;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
