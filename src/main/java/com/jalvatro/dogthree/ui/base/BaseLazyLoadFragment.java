/*
 * Defers loadData and bindListeners until the fragment is visible, using the loadPending flag
 * shared by initData, setUserVisibleHint and onDestroyView. Loading runs once per created view:
 * whichever path first sees the fragment visible clears the flag, and the other then skips
 * loading.
 */
package com.jalvatro.dogthree.ui.base;

public abstract class BaseLazyLoadFragment extends BaseFragment {

    public boolean loadPending = false;

    @Override
    public void initData() {
        loadPending = true;
        //针对第一个可见的Fragment进行懒加载
        if (getUserVisibleHint()) {
            loadData();
            bindListeners();
            loadPending = false;
        }
    }

    @Override
    public void initListener() {

    }

    /**
     * Fragment变为可见时执行尚未完成的懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (loadPending && isVisibleToUser) {
            loadPending = false;
            loadData();
            bindListeners();
        }
    }

    /**
     * 视图销毁时重置loadPending
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadPending = false;
    }

    public abstract void loadData();

    public abstract void bindListeners();

}
