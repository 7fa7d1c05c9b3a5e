/*
 * Keeps session state shared between pages in static fields, so every PageExtra instance reads and
 * writes one set of values. The setters for course, subject, product and device ids also save to
 * AppPreferences. The subject, product and device getters fall back to AppPreferences when the
 * field is empty. Parcelling copies the statics out in writeToParcel, and the Parcel constructor
 * writes them back over whatever the process already holds.
 */
package com.obdera.chinaacc.exam.bank.app.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.frame.util.StringUtils;

/**
 * 记录页面之间共享数据模型。例如变迁课程、老用户标识、登录标识等信息
 */
public class PageExtra implements Parcelable {
	
	private static String phone = "";
	private static String productId="";//产品的id
	private static String subjectId;
	private static String deviceId="";//手机的id
	/**当前课程ID（单一选课模式，实际就是用户当前选中的学科所绑定课程的courseID）*/
	private static String courseId = "";
	/**用户名*/
	private static String userName;
	/**当前登录用户所选学科的Id*/
	private static String majorId = "";
	/**当前用户所在学校*/
	private static String schoolId = "";
	/**当前用户是否登录*/
	private static boolean loggedIn = false;
	/**用户是否是新用户*/
	private static boolean newUser = true;
	private static String school="";//学校的id
	public PageExtra(Parcel p) {

		// The sizes 9 and 2 and the order of entries must match writeToParcel. Android's array
		// readers throw when the written length differs from the length of the array passed in.
		String[] strs = new String[9];
		p.readStringArray(strs);
		courseId = strs[0];
		majorId = strs[1];
		schoolId = strs[2];
		userName=strs[3];
		productId=strs[4];
		deviceId=strs[5];
		school=strs[6];
		phone=strs[7];
		subjectId=strs[8];
		boolean[] bs = new boolean[2];
		p.readBooleanArray(bs);

		// Assigned directly rather than through setLoggedIn, so a false value does not blank the
		// ids just read from the parcel.
		loggedIn = bs[0];
		setNewUser(bs[1]);

	}

	@SuppressWarnings("deprecation")
	public static final Creator<PageExtra> CREATOR = ParcelableCompat.newCreator(new PageExtraCreator());

	/**
	 * PagerExtra序列化
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeStringArray(new String[] { courseId, majorId, schoolId,
				userName, productId,deviceId,school,phone,subjectId});
		out.writeBooleanArray(new boolean[] { loggedIn, newUser});
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 从SharePref中 获取subjectId
	 */
	public static String getSubjectId() {
		// Falls back to the saved subject id whenever the field is null or empty. Unlike
		// getProductId, it does not copy the saved value into the field, so preferences are read
		// on every such call.
		return StringUtils.isEmpty(subjectId) ? AppPreferences.getInstance().getSubjectId():subjectId;
	}
	/**
	 * 将subjectId绑定在sharePref中
	 */
	public static void setSubjectId(String subjectId) {
		PageExtra.subjectId = subjectId;
		AppPreferences.getInstance().saveSubjectId(subjectId);
	}

	public static String getPhone() {
		return phone;
	}

	public static void setPhone(String phone) {
		PageExtra.phone = phone;
	}

	public static String getProductId() {
		// Loads lazily from preferences and keeps the result in the field. If the saved value is
		// also empty, preferences are read again on the next call.
		if (StringUtils.isEmpty(productId)) {
			productId=AppPreferences.getInstance().getProductId();
		}
		return productId;
	}

	public static void setProductId(String productId) {
		PageExtra.productId = productId;
		AppPreferences.getInstance().saveProductId(productId);
	}

	public static String getDeviceId() {
		if (StringUtils.isEmpty(deviceId)) {
			deviceId=AppPreferences.getInstance().getDeviceId();
		}
		return deviceId;
	}

	public static void setDeviceId(String deviceId) {
		PageExtra.deviceId = deviceId;
		AppPreferences.getInstance().saveDeviceId(deviceId);
	}

	public static String getSchool() {
		return school;
	}

	public static void setSchool(String school) {
		PageExtra.school = school;
	}

	public static String getCourseId() {
		// Maps null, which a parcel or the default can supply, to an empty string. There is no
		// preferences fallback here.
		return courseId==null?"":courseId;
	}

	public static void setCourseId(String courseId) {
		PageExtra.courseId = courseId;
		// Also persisted, so the saved course id survives setLoggedIn(false), which clears only
		// the field.
		AppPreferences.getInstance().saveCourseId(courseId);
	}

	public static String getConfigValue() {
		return AppPreferences.getInstance().getConfigValue();
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		PageExtra.userName = userName;
	}

	public static String getMajorId() {
		return majorId;
	}

	public static void setMajorId(String majorId) {
		PageExtra.majorId = majorId;
	}

	public static String getSchoolId() {
		return schoolId;
	}

	public static void setSchoolId(String schoolId) {
		PageExtra.schoolId = schoolId;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	public static void setLoggedIn(boolean loggedIn) {
		PageExtra.loggedIn = loggedIn;
		// Only a logout clears state, and only in memory. Preferences keep their ids, so
		// afterwards getSubjectId returns the saved subject id while getCourseId returns an empty
		// string.
		if (!loggedIn) {
			courseId = "";
			majorId = "";
			schoolId = "";
			subjectId="";
		}
	}

	public static boolean isNewUser() {
		return newUser;
	}

	public static void setNewUser(boolean newUser) {
		PageExtra.newUser = newUser;
	}

	/** Other names for the same values: courseId is the uid, majorId the sid, productId the token (pkey suffix), deviceId the ltime. */
	public static String getUid() { return getCourseId(); }
	public static String getUserId() { return getCourseId(); }
	public static void setUid(String uid) { setCourseId(uid); }
	public static void setSid(String sid) { setMajorId(sid); }
	/**
	 * Goes through setLoggedIn, so setLogin(false) clears the same ids.
	 */
	public static void setLogin(boolean login) { setLoggedIn(login); }
	public static String getToken() { return getProductId(); }
	public static String getKeySuffix() { return getProductId(); }
	public static String getLongTime() { return getDeviceId(); }
	public static String getLtime() { return getDeviceId(); }
}
