/*
 * Thin ViewModel for the guardian screens: each method forwards to the ParentCenterManager
 * singleton and returns that manager's LiveData of Resource unchanged.
 */
package com.xiaomi.children.guardian.model;

import androidx.lifecycle.LiveData;

import com.xiaomi.businesslib.beans.ChildrenInfo;
import com.xiaomi.businesslib.beans.PlayLimitInfo;
import com.xiaomi.children.guardian.ParentCenterManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;

/**
 * 描述 ：GuardianViewModel
 */
public class GuardianViewModel extends BaseViewModel {

    public LiveData<Resource<Object>> clearChildrenInfo() {
        return ParentCenterManager.getInstance().clearChildrenInfo();
    }

    public LiveData<Resource<ChildrenInfo>> updateChildrenInfo(ChildrenInfo childrenInfo) {
        return ParentCenterManager.getInstance().updateChildrenInfo(childrenInfo);
    }

    /**
     * Delegates to updatePlayLimit2 on the manager.
     */
    public LiveData<Resource<PlayLimitInfo>> updatePlayLimit(PlayLimitInfo info) {
        return ParentCenterManager.getInstance().updatePlayLimit2(info);
    }
}
