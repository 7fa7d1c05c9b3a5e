/*
 * Click listener that hides the ChooseCourseActivity banners when its view is clicked. Its
 * toString adds nothing beyond the inherited one.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.view.View;

class ChooseCourseClickListener implements View.OnClickListener {
    
    final ChooseCourseActivity activity;
    
    ChooseCourseClickListener(ChooseCourseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.hideBanners();
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
    
}
