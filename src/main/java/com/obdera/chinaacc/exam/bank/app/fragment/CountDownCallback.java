/*
 * Fills the header's exam count-down and weekly question count from a CountDownRequest result, or,
 * on failure, from a JSON copy kept in preferences.
 */
package com.obdera.chinaacc.exam.bank.app.fragment;

import com.obdera.chinaacc.exam.bank.app.entity.CountDownAndQuesStatBean;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.CountDownRequest;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.google.gson.Gson;

class CountDownCallback implements CountDownRequest.CountDownCallback {

	final SubjectFragment subjectFragment;
CountDownCallback(SubjectFragment subjectFragment){
	this.subjectFragment=subjectFragment;
}
	
	
@Override
	public void onSuccess(CountDownAndQuesStatBean bean) {
		// 网络加载成功的话，加载网络数据
		String counDowninfo = bean.getCountDown();// 距离考试的时间
		int weekQuesCount = bean.getWeekQuesCount();// 本周做题数
		// An empty count-down leaves the previous text in place instead of showing a bare "天". The
		// weekly count is always written, 0 included.
		if(!StringUtils.isEmpty(counDowninfo))
		subjectFragment.distanceTimeText.setText(counDowninfo + "天");
		subjectFragment.weekExamCountText.setText(weekQuesCount + "道");

		Logger.log("SubjectFragment", "NET--距离考试时间 = " + counDowninfo
				+ "NET--本周做题数目 = " + weekQuesCount);
	}

	@Override
	public void onFailure() {
		// 网络加载失败的话，从本地加载上次存储的数据啊
		String savedStat = AppPreferences.getInstance()
				.getString("countDownAndQuesStat"
						+ subjectFragment.subjectId, "");
		// The key uses the fragment's subjectId at the moment the failure arrives; subjectId "12"
		// gives "countDownAndQuesStat12". With nothing saved, both labels keep their old text.
		if (!StringUtils.isEmpty(savedStat)) {
			Gson gson = new Gson();
			CountDownAndQuesStatBean bean = gson.fromJson(
					savedStat, CountDownAndQuesStatBean.class);
			if (!StringUtils.isEmpty(bean.getCountDown())) {
				subjectFragment.distanceTimeText.setText(bean.getCountDown() + "天");
			}
			subjectFragment.weekExamCountText.setText(bean.getWeekQuesCount() + "道");
			Logger.log("SubjectFragment", "SP--距离考试时间 = " + bean.getCountDown()
					+ "SP--本周做题数目 = " + bean.getWeekQuesCount());
		}
	}
}
