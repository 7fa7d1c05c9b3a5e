/*
 * Turns a successful list reply into one Message for the loader's callback: parseQuestions fills
 * the loader's list fields, then what and arg1 describe which lists the Bundle holds.
 */
package com.obdera.chinaacc.exam.bank.faq.request;

import android.os.Bundle;
import android.os.Message;

import com.android.volley.Response;

import java.io.Serializable;

/**
 * 数据成功返回监听器
 */

class ListSuccessListener implements Response.Listener<String> {
    final FaqListLoader loader;

    ListSuccessListener(FaqListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(String response) {
        if (loader.callback != null) {
            Message message = new Message();
            loader.parseQuestions(response, message);
            Bundle bundle = new Bundle();
            // what -1 means neither list was filled, whether the reply held no items or carried
            // another code.
            if (loader.myQuestions == null && loader.noAnswerQuestions == null) {
                message.what = -1;// 没有数据
            } else {
                message.what = 0;
                // For example, three items in myQueList and no noAnswerList give what 0, arg1
                // TYPE_MY_QUESTIONS (2) and a Bundle holding only the myque key.
                if (loader.myQuestions != null && loader.noAnswerQuestions != null) {
                    message.arg1 = FaqListLoader.TYPE_ALL;
                    // The casts hold because parseQuestions builds both lists as ArrayList, which
                    // is Serializable.
                    bundle.putSerializable(FaqListLoader.KEY_MY_QUESTIONS, (Serializable) loader.myQuestions);
                    bundle.putSerializable(FaqListLoader.KEY_NO_ANSWER, (Serializable) loader.noAnswerQuestions);
                } else if (loader.myQuestions != null) {
                    message.arg1 = FaqListLoader.TYPE_MY_QUESTIONS;
                    bundle.putSerializable(FaqListLoader.KEY_MY_QUESTIONS, (Serializable) loader.myQuestions);
                } else {
                    message.arg1 = FaqListLoader.TYPE_NO_ANSWER;
                    bundle.putSerializable(FaqListLoader.KEY_NO_ANSWER, (Serializable) loader.noAnswerQuestions);
                }
            }
            message.setData(bundle);
            loader.callback.onResult(message);
        }
    }
}
