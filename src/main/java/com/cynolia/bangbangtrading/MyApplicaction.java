/*
 * Application subclass that sets up xUtils with debug off and publishes itself through a static
 * field. Activities use getController to reach shared session state: user id, activity manager,
 * user info, default city, current location and client id. The fields are plain, unsynchronized
 * values that other code sets.
 */
package com.cynolia.bangbangtrading;

import android.app.Application;

import com.cynolia.bangbangtrading.entity.InfoEny;
import com.cynolia.bangbangtrading.utils.ActivityManager;

import org.xutils.x;

public class MyApplicaction extends Application {
	/**
	 * Assigned in onCreate, so getController returns null before the application has been created.
	 */
	public static MyApplicaction sApplicationController;
	private String user_id;
	private ActivityManager activityManager;
	private InfoEny.UserInfoBean infobead;
	private String default_city;
	/**
	 * The only field with a preset value; the other session fields stay null until their setters
	 * are called.
	 */
	private String default_city_id="310000";
	private String curlocationlat;
	private String curlocationlng;
	private String clientid;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any activity calls x.view(), x.http() or x.image().
		x.Ext.init(this);
		x.Ext.setDebug(false);
		sApplicationController = this;
		activityManager = ActivityManager.getActivityManager();
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	/**
	 * Only this read is synchronized; the field is written once, in onCreate.
	 */
	public static synchronized MyApplicaction getController() {
		return sApplicationController;
	}
	
	public void setUser_id(String user_id){
		this.user_id=user_id;
	}
	public String getUser_id(){
		return this.user_id;
	}

	public ActivityManager getActivityManager() {
		return activityManager;
	}

	public void setActivityManager(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}

	public InfoEny.UserInfoBean getInfobead() {
		return infobead;
	}

	public void setInfobead(InfoEny.UserInfoBean infobead) {
		this.infobead = infobead;
	}

	public String getDefault_city() {
		return default_city;
	}

	public void setDefault_city(String default_city) {
		this.default_city = default_city;
	}

	public String getDefault_city_id() {
		return default_city_id;
	}

	public void setDefault_city_id(String default_city_id) {
		this.default_city_id = default_city_id;
	}

	public String getCurlocationlat() {
		return curlocationlat;
	}

	public void setCurlocationlat(String curlocationlat) {
		this.curlocationlat = curlocationlat;
	}

	public String getCurlocationlng() {
		return curlocationlng;
	}

	public void setCurlocationlng(String curlocationlnh) {
		this.curlocationlng = curlocationlnh;
	}
}
