/*
 * Key handler for ParentQuestionFragment's view. A released back key closes the panel and is
 * consumed. Every other key event, including the back key-down, is returned unconsumed.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.view.KeyEvent;
import android.view.View;

class ParentQuestionKeyListener implements View.OnKeyListener {
  
  final ParentQuestionFragment fragment;
  
  ParentQuestionKeyListener(ParentQuestionFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // 返回键抬起时关闭父题面板并消费该事件
    boolean flag = false;
    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
      // 关闭父面板
      fragment.closeFragment();
      flag = true;
    }
    return flag;
  }
  
}
