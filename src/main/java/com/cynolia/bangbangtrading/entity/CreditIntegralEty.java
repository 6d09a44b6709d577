/*
 * Holds a points summary: an int status, the total points as a String, and a list of entries each
 * with decrition, types, points and creat_time strings. The total and the list have setters, so a
 * caller can overwrite them after the object is built.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class CreditIntegralEty {

    private int status;
    private String points;
    private List<PointsListsBean> points_lists;

    public int getStatus() {
        return status;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public List<PointsListsBean> getPoints_lists() {
        return points_lists;
    }

    public void setPoints_lists(List<PointsListsBean> points_lists) {
        this.points_lists = points_lists;
    }

    public static class PointsListsBean {

        private String decrition;
        private String types;
        /**
         * Each entry's points is its own string; this class never sums entries into the outer
         * points.
         */
        private String points;
        private String creat_time;

        public String getDecrition() {
            return decrition;
        }

        public String getTypes() {
            return types;
        }

        public String getPoints() {
            return points;
        }

        public String getCreat_time() {
            return creat_time;
        }
    }
}
