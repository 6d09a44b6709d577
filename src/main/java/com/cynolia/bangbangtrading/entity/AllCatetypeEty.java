/*
 * Holds a list of type entries, each with an id, a type name and a type image string; there is no
 * status or message field here.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class AllCatetypeEty {

    private List<TypeListBean> type_list;

    public List<TypeListBean> getType_list() {
        return type_list;
    }

    public static class TypeListBean {

        private String id;
        private String type_name;
        private String type_img;

        public String getId() {
            return id;
        }

        public String getType_name() {
            return type_name;
        }

        public String getType_img() {
            return type_img;
        }
    }
}
