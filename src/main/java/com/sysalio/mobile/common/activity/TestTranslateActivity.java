/*
 * Lets a user translate typed text between Chinese and English. Each of the two buttons reads the
 * input field and, if it is not empty, calls translate with a fixed source and target language
 * code. translate shows a progress dialog and runs the request from CameraHttpObservables on an IO
 * thread. It handles the result on the main thread, where the dialog is closed and the first
 * translation is written to the output field.
 */
package com.sysalio.mobile.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.ocr.bean.resp.TranslateResultBean;
import com.sysalio.mobile.ocr.net.CameraHttpObservables;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TestTranslateActivity extends BaseActivity {
    private EditText mEtInput, mEtOutput;
    private Button mBtnChToEn, mBtnEnToCh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_translate);

        mEtInput = (EditText) findViewById(R.id.et_input);
        mEtOutput = (EditText) findViewById(R.id.et_output);
        mBtnChToEn = (Button) findViewById(R.id.btn_ch_to_en);
        mBtnEnToCh = (Button) findViewById(R.id.btn_en_to_ch);

        mBtnChToEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputTxt = mEtInput.getText().toString();
                // An empty input never starts a request; the user only sees a toast.
                if (!inputTxt.isEmpty())
                    translate(inputTxt, "zh-CHS", "en");
                else
                    showToast("NULL");
            }
        });
        mBtnEnToCh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputTxt = mEtInput.getText().toString();
                if (!inputTxt.isEmpty())
                    translate(inputTxt, "en", "zh-CHS");
                else
                    showToast("NULL");
            }
        });
    }

    /**
     * The dialog opened here is closed in onNext or onError, since onCompleted does nothing.
     */
    public void translate(String q, String from, String to) {
        showProgressDialog();
        Observable<TranslateResultBean> observable = CameraHttpObservables.translate(q, from, to);
        // subscribeOn puts the network call on the IO scheduler wherever it sits in the chain,
        // while observeOn makes onNext and onError run on the main thread, which the view updates
        // need.
        observable
                // 主线程
                .observeOn(AndroidSchedulers.mainThread())
                // 切换io线程，进行请求网络的操作
                .subscribeOn(Schedulers.io())
                // 订阅
                .subscribe(new Subscriber<TranslateResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        closeProgressDialog();
                        Logger.i("sysalio", "translate onError=" + e.toString());
                    }

                    @Override
                    public void onNext(TranslateResultBean resultBean) {
                        closeProgressDialog();

                        // A status of 0 is taken as success, and the first trans_result entry is
                        // logged and shown, so the list is expected to hold at least one item. Any
                        // other status is only logged, and the output field keeps its old text.
                        if (resultBean.getStatus() == 0) {
                            Logger.i("sysalio", resultBean.getTrans_result().size() + "");
                            Logger.i("sysalio", "result=" + resultBean.getTrans_result().get(0).getTrans_text());
                            mEtOutput.setText(resultBean.getTrans_result().get(0).getTrans_text());
                        } else {
                            Logger.i("sysalio", "translate onError");
                        }
                    }
                });
    }
}
