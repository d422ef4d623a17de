/*
 * Shows the result of a captured and cropped image: the original image from the file path in the
 * arguments, plus either recognized text or picture-recognition matches. For image type id "0",
 * initData fills a scrollable text view from the OCR result, with controls to translate it and
 * read it aloud. For any other id, the image goes to TranslatePresenter and the matches are shown
 * later as ViewPager pages, with share and read-aloud actions. Presenter results return through
 * the ITranslateView callbacks, each closing the progress dialog. Sharing downloads an image on a
 * worker thread, then hands it to mHandler on the main thread, which calls ShareUtil.
 */
package com.sysalio.mobile.ocr.fragment;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.WebActivity;
import com.sysalio.mobile.common.tts.TTSPlayer;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.home.fragment.BaseFragment;
import com.sysalio.mobile.ocr.activity.OCRActivity;
import com.sysalio.mobile.ocr.adapter.AnimalPagerAdapter;
import com.sysalio.mobile.ocr.adapter.CustPagerTransformer;
import com.sysalio.mobile.ocr.bean.resp.ImageResultBean;
import com.sysalio.mobile.ocr.bean.resp.ImageTypesBean;
import com.sysalio.mobile.ocr.bean.resp.OCRResultBean;
import com.sysalio.mobile.ocr.bean.resp.TranslateResultBean;
import com.sysalio.mobile.ocr.presenter.TranslatePresenter;
import com.sysalio.mobile.ocr.util.ShareUtil;
import com.sysalio.mobile.ocr.view.ITranslateView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.ai.tvs.LoginProxy;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Must be attached to an OCRActivity, because several methods cast getActivity() to read the
 * online flag, the selected image type id and the list of image types.
 */
public class CropResultFragment extends BaseFragment implements ITranslateView {

    private static final String TAG = "CropResultFragment";
    /**
     * Argument keys written by the newInstance methods and read back in initData.
     */
    private static final String EXTRA_ORIGIN_FILE_PATH = "extra_origin_file_path";
    private static final String EXTRA_OCR_RESULT = "extra_ocr_result";

    /**
     * Message.what values that tell mHandler which share target to call once getBitmap has the
     * image; they must stay distinct.
     */
    private static final  int  MSG_SHARE_WX = 0;   //分享到微信
    private static final  int  MSG_SHARE_PYW = 1;  //分享到朋友圈

    private ImageView displayImageView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private RelativeLayout mRlOcrResult;
    private TextView mEtOcrResult;// OCR识别出的结果
    private ImageView mImgViewReadText;//朗读识别文字

    private Button mBtnTranslate;
    private LinearLayout mLlTranslate;
    private TextView mTvTranslateCh;
    private TextView mTvTranslateEn;
    private Button mBtnCloseTranslate;
    private ImageView mImgViewTranslateReadText;

    private RelativeLayout mRlAnimalResult;//识图结果view
    private TextView mTvAnimalTitle;//标题
    private ImageView mImgViewAnimalRead;//朗读
    private TextView mTvAnimalShortIntro;//内容
    private ViewPager mViewPagerImage;//识图显示图片
    private Button mBtnShare;//拉起分享窗口

    private OCRResultBean mOcrResultBean;
    private TranslatePresenter mPresenter;
    private AnimalPagerAdapter mAnimalPagerAdapter;

    /**
     * Pages for the ViewPager; both result views clear it first, so a second result replaces the
     * pages instead of adding to them.
     */
    private List<View> mImageResultViewList=new ArrayList<>();
    private String mOriginFilePath;


    /**
     * Used when text recognition already ran; the OCR result travels in the arguments as a
     * Serializable.
     */
    public static Fragment newInstance(String orginFilePath, OCRResultBean ocrResultBean) {
        Fragment fragment = new CropResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_OCR_RESULT, ocrResultBean);
        bundle.putString(EXTRA_ORIGIN_FILE_PATH, orginFilePath);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Stores only the image path, so initData reads a null OCR result; this suits only the upload
     * branch, where the image type id is not "0".
     */
    public static Fragment newInstance(String  outputFilePath) {
        Fragment fragment = new CropResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ORIGIN_FILE_PATH, outputFilePath);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stops TTS playback and drops share messages already queued. A message posted later by a
     * still-running getBitmap thread is stopped by the getActivity check in handleMessage.
     */
    @Override
    public void onDestroy() {
        TTSPlayer.getInstance().stop();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getContentId() {
        return R.layout.camera_fragment_crop_result;
    }

    /**
     * Looks views up in mViewRoot, not in the passed view. The read-aloud icon shows only while
     * the host reports the device online, and INVISIBLE keeps its layout space.
     */
    @Override
    protected void initView(View view) {
        displayImageView = (ImageView) mViewRoot.findViewById(R.id.display_image_view);
        mTvTitle = (TextView)mViewRoot.findViewById(R.id.txt_header_title);
        mLlBack = (LinearLayout) mViewRoot.findViewById(R.id.lay_back);

        mRlOcrResult=(RelativeLayout)mViewRoot.findViewById(R.id.rl_ocr_result);
        mEtOcrResult = (TextView) mViewRoot.findViewById(R.id.et_ocr_result);
        mImgViewReadText=(ImageView) mViewRoot.findViewById(R.id.imgView_readtext);

        mBtnTranslate = (Button) mViewRoot.findViewById(R.id.btn_translate);
        mLlTranslate = (LinearLayout) mViewRoot.findViewById(R.id.ll_translate);
        mTvTranslateCh = (TextView) mViewRoot.findViewById(R.id.et_translate_ch);
        mTvTranslateEn = (TextView) mViewRoot.findViewById(R.id.et_translate_en);
        mBtnCloseTranslate = (Button) mViewRoot.findViewById(R.id.btn_close_translate);
        mImgViewTranslateReadText= (ImageView) mViewRoot.findViewById(R.id.imgView_translate_readtext);

        mRlAnimalResult= (RelativeLayout) mViewRoot.findViewById(R.id.rl_animal_result);
        mTvAnimalTitle= (TextView) mViewRoot.findViewById(R.id.tv_animal_title);
        mImgViewAnimalRead= (ImageView) mViewRoot.findViewById(R.id.imgView_read_animal);
        mTvAnimalShortIntro = (TextView) mViewRoot.findViewById(R.id.tv_short_intro);
        mViewPagerImage=(ViewPager) mViewRoot.findViewById(R.id.viewpager_animal);
        mBtnShare= (Button) mViewRoot.findViewById(R.id.btn_share);

        if(((OCRActivity)getActivity()).isDeviceOnline()){
            mImgViewReadText.setVisibility(View.VISIBLE);
        }else {
            mImgViewReadText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setListener() {

        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("sysalio", "setListener mLlBack");
                getActivity().onBackPressed();
            }
        });
        // Lets the result text scroll inside its bounds when it is longer than the visible area.
        mEtOcrResult.setMovementMethod(ScrollingMovementMethod.getInstance());
        mBtnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = mEtOcrResult.getText().toString();
                if (!result.isEmpty()) {
                    // Stays disabled until translateSuccess or translateFailed re-enables it, so
                    // repeated taps cannot start overlapping requests; empty text sends nothing.
                    mBtnTranslate.setEnabled(false);
                    showProgressDialog();
                    // Source and target language codes for the presenter, Chinese to English.
                    mPresenter.translate(result, "zh-CHS", "en");
                }
            }
        });
        mImgViewReadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims the text and removes line breaks before UTF-8 URL-encoding. For example, "
                // ab c\n" becomes "ab c", which encodes to "ab+c".
                String result = mEtOcrResult.getText().toString().trim().replace("\n", "");
                Logger.i("sysalio", "result=" + result);
                try {
                    result= URLEncoder.encode(result, "UTF-8");//utf-8方式编码
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Logger.i("sysalio", "result=" + result);
                // An empty string encodes to an empty string, so blank text sends no request and
                // opens no dialog.
                if (!result.isEmpty()) {
                    showProgressDialog();
                    // Sends the encoded text with the main device serial number; the dialog opened
                    // here is closed in pushOcrTextSuccess or pushOcrTextFailed.
                    mPresenter.playOcrTTS(DeviceListManager.getInstance().getMainDeviceSn(), result);
                }
            }
        });
        mImgViewTranslateReadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the main read-aloud handler, so the translation panel speaks the original
                // recognized text, not the English translation.
                mImgViewReadText.performClick();
            }
        });
        mBtnCloseTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTranslateView();
            }
        });
    }

    /**
     * 弹出分享的dialog
     * @param resultBean
     */
    private void showShareDialog( final ImageResultBean.ResultBean resultBean){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = LinearLayout.inflate(getContext(), R.layout.dialog_share, null);
        LinearLayout shareWechat=(LinearLayout)view.findViewById(R.id.item_wechat);
        LinearLayout sharePyq=(LinearLayout)view.findViewById(R.id.item_pyq);
        LinearLayout shareQQ = (LinearLayout)view.findViewById(R.id.item_qq);
        final Button tvCancel=(Button) view.findViewById(R.id.tv_cancel);
        builder.setView(view);
        final AlertDialog dia = builder.show();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });

        shareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginProxy loginProxy = LoginProxy.getInstance("YOUR_WECHAT_APP_ID", "YOUR_QQ_APP_ID", getActivity());
                if (!loginProxy.isWXAppInstalled()) {
                    showToast(getString(R.string.account_uninstall_WeChat));
                    return;
                }
                // getBitmap returns at once, and the share itself runs later from mHandler, so the
                // dialog closes before the download ends.
                getBitmap(MSG_SHARE_WX,resultBean);
                dia.dismiss();
            }
        });
        sharePyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginProxy loginProxy = LoginProxy.getInstance("YOUR_WECHAT_APP_ID", "YOUR_QQ_APP_ID", getActivity());
                if (!loginProxy.isWXAppInstalled()) {
                    showToast(getString(R.string.account_uninstall_WeChat));
                    return;
                }
                getBitmap(MSG_SHARE_PYW,resultBean);
                dia.dismiss();
            }
        });
        shareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.getInstance(getActivity()).shareQQ(resultBean);
                dia.dismiss();
            }
        });

    }

    /**
     * 获得图片的bitmap
     * @param msgType
     * @param resultBean
     */
    private void getBitmap(final int msgType,final ImageResultBean.ResultBean resultBean){
        // Resources are fetched on the calling thread while the fragment is attached, so the
        // worker only decodes from them.
        final Resources resources = getResources();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(resultBean.getShareFile());
                    conn = (HttpURLConnection) url.openConnection();
                    // Sets only a five-second connect timeout; reads use the connection's default.
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    if(conn.getResponseCode() == 200){
                        InputStream inputStream = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        resultBean.setBitmap(bitmap);
                        // obtainMessage takes a pooled Message already targeted at mHandler, so
                        // sendMessage delivers it on the main thread.
                        Message message=mHandler.obtainMessage();
                        message.what=msgType;
                        message.obj = resultBean;
                        mHandler.sendMessage(message);
                        inputStream.close();

                    }else{
                        Bitmap bitmap = BitmapFactory.decodeResource(resources,R.drawable.default_image_result);
                        resultBean.setBitmap(bitmap);
                        Message message=mHandler.obtainMessage();
                        message.what=msgType;
                        message.obj = resultBean;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Bitmap bitmap = BitmapFactory.decodeResource(resources,R.drawable.default_image_result);
                    resultBean.setBitmap(bitmap);
                    Message message=mHandler.obtainMessage();
                    message.what=msgType;
                    message.obj = resultBean;
                    mHandler.sendMessage(message);
                } finally {
                    // Disconnect runs on every outcome; conn is null only if openConnection or the
                    // URL failed.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the arguments, shows the original image, creates the presenter, then sets the header
     * from the image type whose secId matches the activity's selected id. Id "0" fills the text
     * view from the OCR result. Any other id uploads the file, and the result view is built only
     * by getImageResultSuccess.
     */
    @Override
    protected void initData() {
        mOcrResultBean=(OCRResultBean) getArguments().getSerializable(EXTRA_OCR_RESULT);
        mOriginFilePath= getArguments().getString(EXTRA_ORIGIN_FILE_PATH);
        displayImageView.setImageURI(Uri.fromFile(new File(mOriginFilePath)));
        mPresenter = new TranslatePresenter(getContext(), this);
        String imageTypeSecId=((OCRActivity)getActivity()).getImageTypeId();
        //设置titile
        for(ImageTypesBean.ResultBean dataBean:((OCRActivity)getActivity()).getImageTpyes()){
            if (dataBean.getSecId().equals(imageTypeSecId)){
                setHeadTitle(dataBean.getName());
                break;
            }
        }
        if(imageTypeSecId.equals("0")){//文字识别
            // Content segments are appended without separators; segments "ab" and "cd" show as
            // "abcd".
            for(int i=0;i<mOcrResultBean.getResult().size();i++){
                mEtOcrResult.append(mOcrResultBean.getResult().get(i).getContent());
            }
            showOcrResultView();
        }else {//上传图片
            // Closed by either image-result callback.
            showProgressDialog();
            mPresenter.uploadImage(new File(mOriginFilePath), imageTypeSecId);
        }

    }


    /**
     * 显示无结果界面
     */
    private void showNoResultView(){
        mImgViewAnimalRead.setVisibility(View.INVISIBLE);
        mImageResultViewList.clear();
        View view = View.inflate(getContext(), R.layout.item_animal_result, null);
        SimpleDraweeView imageView=(SimpleDraweeView) view.findViewById(R.id.imgView);
        // Fresco loads a local drawable from a res: URI whose path is the resource id.
        Uri uri=new Uri.Builder().scheme("res")
                .path(String.valueOf(R.drawable.image_no_result))
                .build();
        imageView.setImageURI(uri);
        TextView tvGo2Detail=(TextView) view.findViewById(R.id.tv_go_to_detail);
        TextView mTvNoResult=(TextView) view.findViewById(R.id.tv_no_result);
        mTvNoResult.setVisibility(View.VISIBLE);
        tvGo2Detail.setVisibility(View.GONE);
        mImageResultViewList.add(view);

        mAnimalPagerAdapter=new AnimalPagerAdapter(mImageResultViewList);
        mViewPagerImage.setPageTransformer(false,new CustPagerTransformer(getContext()));
        mViewPagerImage.setAdapter(mAnimalPagerAdapter);
        mTvAnimalTitle.setText("未知");
        mTvAnimalShortIntro.setText("");
        mBtnShare.setText("换个角度拍照");
        // Replaces any share listener set earlier, so this button only goes back.
        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mRlAnimalResult.setVisibility(View.VISIBLE);
    }
    /**
     * Index of the visible page, set by onPageSelected and read by the share and read-aloud
     * clicks; it stays 0 until the user swipes.
     */
    int   selectImagePosition=0;
    /**
     * 显示识图结果界面
     */
    private void showImageResultView(final ImageResultBean resultBeans){
        if(((OCRActivity)getActivity()).isDeviceOnline()){
            mImgViewAnimalRead.setVisibility(View.VISIBLE);
        }else{
            mImgViewAnimalRead.setVisibility(View.INVISIBLE);
        }
        mImageResultViewList.clear();
        for(int i=0;i<resultBeans.getResult().size();i++){
            // final so each detail listener captures this iteration's bean.
            final ImageResultBean.ResultBean resultBean=resultBeans.getResult().get(i);
            View view = View.inflate(getContext(), R.layout.item_animal_result, null);
            SimpleDraweeView imageView=(SimpleDraweeView) view.findViewById(R.id.imgView);
            TextView tvGo2Detail=(TextView) view.findViewById(R.id.tv_go_to_detail);
            tvGo2Detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.startActivity(getContext(),resultBean.getAnAddress());
                }
            });
            imageView.setImageURI(resultBean.getFilePath());
            mImageResultViewList.add(view);
        }

        mAnimalPagerAdapter=new AnimalPagerAdapter(mImageResultViewList);
        mViewPagerImage.setPageTransformer(false,new CustPagerTransformer(getContext()));
        mViewPagerImage.setAdapter(mAnimalPagerAdapter);
        // The list here is non-empty, because getImageResultSuccess sends null or empty results to
        // showNoResultView.
        mTvAnimalTitle.setText(resultBeans.getResult().get(0).getName());
        mTvAnimalShortIntro.setText(resultBeans.getResult().get(0).getAlias());

        mViewPagerImage.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    public void onPageScrollStateChanged(int state) {
                    }
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }
                    // Pages were added in result order, so the page position indexes the result
                    // list directly.
                    public void onPageSelected(int position) {
                        selectImagePosition=position;
                        mTvAnimalTitle.setText(resultBeans.getResult().get(position).getName());
                        mTvAnimalShortIntro.setText(resultBeans.getResult().get(position).getAlias());
                    }
                });

        mRlAnimalResult.setVisibility(View.VISIBLE);

        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resultBeans.getResult().size()>0) {
                    // Shares the result on the page currently shown.
                    showShareDialog(resultBeans.getResult().get(selectImagePosition));
                }
            }
        });
        mImgViewAnimalRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // Unlike the OCR path, the selected result's corpus text is sent as is, without
                // trimming or URL-encoding.
                mPresenter.playOcrTTS(DeviceListManager.getInstance().getMainDeviceSn(), resultBeans.getResult().get(selectImagePosition).getCorpus());
            }
        });

    }
    /**
     * 设置头部标题
     * @param title
     */
    private void setHeadTitle(String title){
        // Making the header visible on each call shows the title whatever its visibility in the
        // layout.
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 显示OCR识别结果界面
     */
    private void showOcrResultView() {
        mRlOcrResult.setVisibility(View.VISIBLE);
    }

    /**
     * 显示翻译
     * @param result
     */
    private void showTranslateView(final TranslateResultBean result) {
        if(((OCRActivity)getActivity()).isDeviceOnline()){
            mImgViewTranslateReadText.setVisibility(View.VISIBLE);
        }else {
            mImgViewTranslateReadText.setVisibility(View.INVISIBLE);
        }
        mTvTranslateCh.setText(mEtOcrResult.getText().toString());
        mTvTranslateEn.setText(result.getTrans_result().get(0).getTrans_text());
        setHeadTitle("中文翻译");
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(200);
        mLlTranslate.startAnimation(mShowAction);
        // Set right after the animation starts; the view is laid out as visible while the
        // animation draws it moving.
        mLlTranslate.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse slide, from rest to one own height below, then GONE. The header is reset to a fixed
     * title instead of the image type name set in initData.
     */
    private void hideTranslateView() {
        setHeadTitle("OCR");
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(200);
        mLlTranslate.startAnimation(mHiddenAction);
        mLlTranslate.setVisibility(View.GONE);
    }

    /**
     * Re-enables the translate button disabled on click, then shows the panel.
     */
    @Override
    public void translateSuccess(TranslateResultBean bean) {
        closeProgressDialog();
        mBtnTranslate.setEnabled(true);
        showTranslateView(bean);
    }

    @Override
    public void translateFailed(String errorMsg) {
        // Same cleanup as on success, but only the error message is shown.
        closeProgressDialog();
        mBtnTranslate.setEnabled(true);
        showToast(errorMsg);
    }

    @Override
    public void pushOcrTextSuccess(String message) {
        // Closes the dialog opened by either read-aloud click and reports the message.
        closeProgressDialog();
        showToast(message);
    }

    @Override
    public void pushOcrTextFailed(String errorMsg) {
        closeProgressDialog();
        showToast(errorMsg);
    }

    @Override
    public void getImageResultSuccess(ImageResultBean resultBean) {
        closeProgressDialog();
        // A null bean, a null list or an empty list all lead to the placeholder page.
        if(resultBean==null||resultBean.getResult()==null|| resultBean.getResult().isEmpty()){
            showNoResultView();
        }else {
            showImageResultView(resultBean);
        }
    }

    @Override
    public void getImageResultFailed(String errorMsg) {
        closeProgressDialog();
        showToast(errorMsg);
    }

    /**
     * Created with the fragment on the main thread, so handleMessage runs there and may touch
     * views. It returns early once the fragment is detached, because ShareUtil needs an activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHARE_WX:
                    // msg.obj is the bean carrying the bitmap set by getBitmap.
                    ShareUtil.getInstance(getActivity()).shareWX((ImageResultBean.ResultBean) msg.obj);
                    break;
                case MSG_SHARE_PYW:
                    ShareUtil.getInstance(getActivity()).shareWXPyq((ImageResultBean.ResultBean) msg.obj);
                    break;
                default:break;
            }
        }
    };
}
