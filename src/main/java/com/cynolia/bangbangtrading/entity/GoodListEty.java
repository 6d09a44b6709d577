/*
 * Holds a two-level category tree: an int status and a list of top-level types, each with a name
 * and a list of second-level entries carrying an id and a name.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class GoodListEty {

    private int status;
    private List<TypeListBean> type_list;

    public int getStatus() {
        return status;
    }

    public List<TypeListBean> getType_list() {
        return type_list;
    }

    public static class TypeListBean {

        private String type_name;
        private List<SecondLiseBean> second_list;

        public String getType_name() {
            return type_name;
        }

        /**
         * Only the top-level name is writable; second-level entries stay read-only.
         */
        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public List<SecondLiseBean> getSecond_list() {
            return second_list;
        }
    }

    /**
     * A sibling of TypeListBean, not nested inside it, so outside code refers to it as
     * GoodListEty.SecondLiseBean.
     */
    public static class SecondLiseBean {

        private String id;
        private String type_name;

        public String getId() {
            return id;
        }

        public String getType_name() {
            return type_name;
        }
    }
}
