package com.normera.openness.android.interfacer;

/**
 * Callback to refresh the UI, passed a single int value.
 */
public interface UpdateUiCallBackInterface {

    /**
     * 更新Ui
     *
     * @param details index
     */
    void updateUi(int details);

}
