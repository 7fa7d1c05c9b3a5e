/*
 * Applies a search response to the search screen: an empty or missing point list shows the fail
 * mode, and otherwise the points fill the result list. The first result creates the
 * MasterStatusAdapter and keeps the response list as masterPoints. Later results are copied into
 * that same list object.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import com.obdera.chinaacc.exam.bank.box.entity.SearchBean;
import com.obdera.chinaacc.exam.bank.box.task.SearchRequest;

class SearchResultCallback implements SearchRequest.SearchCallback {
    final SearchActivity activity;

    SearchResultCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SearchBean bean) {
        // A null or empty result gets the fail mode, the same mode as a failed request.
        if (bean.pointList == null || bean.pointList.size() <= 0) {
            this.activity.searchMode = SearchActivity.MODE_FAIL;
        } else {
            this.activity.searchMode = SearchActivity.MODE_RESULT;
            // A null masterPoints marks the first result. masterAdapter is created in this same
            // branch, so the else branch relies on it being non-null.
            if (this.activity.masterPoints == null) {
                this.activity.masterPoints = bean.pointList;
                this.activity.searchMode = SearchActivity.MODE_RESULT;
                this.activity.refreshViews();
                this.activity.masterAdapter = this.activity.new MasterStatusAdapter();
                this.activity.resultList.setAdapter(this.activity.masterAdapter);
            } else {
                // Cleared and refilled in place, so the list object set on the first result stays
                // the one in use.
                this.activity.masterPoints.clear();
                this.activity.masterPoints.addAll(bean.pointList);
                this.activity.searchMode = SearchActivity.MODE_RESULT;
                this.activity.refreshViews();
                this.activity.masterAdapter.notifyDataSetChanged();
            }
        }
        // Runs for every outcome, so it is the only refresh when the fail mode is set above.
        this.activity.refreshViews();
    }

    @Override
    public void onFailure() {
        this.activity.searchMode = SearchActivity.MODE_FAIL;
        this.activity.refreshViews();
    }
}
