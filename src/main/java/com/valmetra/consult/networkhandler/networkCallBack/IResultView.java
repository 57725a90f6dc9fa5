package com.valmetra.consult.networkhandler.networkCallBack;

import java.util.List;

/**
 * A screen (or worker) that receives the results of ApiPresenter calls, tagged by request code.
 */
public interface IResultView {

    void showResult(Object data, int requestCode);

    void showArrayResult(List arrayList, int requestCode);

    void onDisplayMessage(String errorMsg, int requestCode, int statusCode);
}
