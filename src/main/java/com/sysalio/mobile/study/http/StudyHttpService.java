/*
 * Declares the Retrofit calls of the study backend, all relative to the base URL that
 * StudyHttpObservables.service() builds the client with. Each call returns a cold rx Observable,
 * so nothing is sent until StudyHttpObservables.call subscribes to it. Every answer except
 * getSectionDetail comes wrapped in HttpResult; call tells success from failure through that
 * wrapper's success flag. Parameters travel as URL query values even on the multipart upload, and
 * Retrofit leaves out a query parameter whose value is null.
 */
package com.sysalio.mobile.study.http;

import com.sysalio.mobile.common.bean.MediaInfo;
import com.sysalio.mobile.study.bean.BookBean;
import com.sysalio.mobile.study.bean.CourseBean;
import com.sysalio.mobile.study.bean.LearningDetailBean;
import com.sysalio.mobile.study.bean.LearningPlanBean;
import com.sysalio.mobile.study.bean.ReportBean;
import com.sysalio.mobile.study.bean.ReportInfoBean;
import com.sysalio.mobile.study.bean.SentenceBean;
import com.sysalio.mobile.study.bean.StudBean;
import com.sysalio.mobile.study.bean.PlanBean;
import com.sysalio.mobile.version.HttpResult;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The study endpoints of the backend. Commands to the device go through leaveWord/pushToTerm.ajax,
 * the path the leave-message screens use to reach it.
 */
public interface StudyHttpService {

    /**
     * Looks up the user's student profile; StudyManager.refresh stores the data in StudyConfig.
     */
    @GET("sysalio-interface/studyStudent/query.ajax")
    Observable<HttpResult<StudBean>> queryStudent(@Query("userId") String userId);

    /**
     * Creates the profile; the parameter order is name, sex, elder, which is not the order
     * CreateStudentPresenter.createStudent takes them in.
     */
    @GET("sysalio-interface/studyStudent/add.ajax")
    Observable<HttpResult<StudBean>> addStudent(@Query("userId") String userId, @Query("name") String name,
                                                @Query("sex") String sex, @Query("elder") String elder,
                                                @Query("textbookId") String textbookId);

    /**
     * Saves the edited profile; the answer is the updated profile, which ProfilePresenter stores
     * in StudyConfig.
     */
    @GET("sysalio-interface/studyStudent/update.ajax")
    Observable<HttpResult<StudBean>> updateStudent(@Query("userId") String userId, @Query("name") String name,
                                                   @Query("sex") String sex, @Query("birthday") String birthday,
                                                   @Query("grade") String grade);

    /**
     * The picture goes as a multipart part while userId still travels in the URL query; the
     * answer's data is a string that ProfilePresenter stores as the face image.
     */
    @Multipart
    @POST("sysalio-interface/studyStudent/uploadFace.ajax")
    Observable<HttpResult<String>> uploadFace(@Query("userId") String userId, @Part MultipartBody.Part file);

    /**
     * Sets the textbook of an existing profile and answers with the updated profile.
     */
    @GET("sysalio-interface/studyStudent/setTextbook.ajax")
    Observable<HttpResult<StudBean>> setTextbook(@Query("userId") String userId, @Query("textbookId") String textbookId);

    @GET("sysalio-interface/studyBook/list.ajax")
    Observable<HttpResult<List<BookBean>>> getBooks();

    @GET("sysalio-interface/studyBook/getCourse.ajax")
    Observable<HttpResult<CourseBean>> getCourse(@Query("textbookId") String textbookId);

    /**
     * date is a yyyy-MM-dd string, as PlanFragment formats it.
     */
    @GET("sysalio-interface/studyPlan/queryByDate.ajax")
    Observable<HttpResult<List<LearningPlanBean.DataBean>>> getPlans(@Query("userId") String userId, @Query("date") String date);

    /**
     * sectionIds is sent as a single string.
     */
    @GET("sysalio-interface/studyPlan/add.ajax")
    Observable<HttpResult<LearningPlanBean.DataBean>> addPlan(@Query("userId") String userId, @Query("textbookId") String textbookId,
                                                              @Query("sectionIds") String sectionIds, @Query("date") String date);

    /**
     * Takes the device's mac besides the user and plan, as the other device-facing calls do.
     */
    @GET("sysalio-interface/studyPlan/getPlan.ajax")
    Observable<HttpResult<LearningPlanBean.DataBean>> getPlan(@Query("userId") String userId, @Query("mac") String mac,
                                                              @Query("planId") String planId);

    @GET("sysalio-interface/studyPlan/setStartTime.ajax")
    Observable<HttpResult<String>> setStartTime(@Query("userId") String userId, @Query("mac") String mac,
                                                @Query("planId") String planId, @Query("startTime") String startTime);

    /**
     * Answers with LearningDetailBean unwrapped; since StudyHttpObservables.call only accepts
     * types extending HttpResult, LearningDetailBean must itself extend HttpResult to be passed
     * there, as LearningDetailPresenter does.
     */
    @GET("sysalio-interface/studyPlan/getSectionDetail.ajax")
    Observable<LearningDetailBean> getSectionDetail(@Query("userId") String userId, @Query("textbookId") String textbookId,
                                                    @Query("sectionId") String sectionId);

    /**
     * page selects which page of reports to return; ReportBean.InfoBean tells how many pages there
     * are.
     */
    @GET("sysalio-interface/studyReport/list.ajax")
    Observable<HttpResult<ReportBean>> getReports(@Query("userId") String userId, @Query("page") int page);

    @GET("sysalio-interface/studyReport/getReport.ajax")
    Observable<HttpResult<ReportInfoBean>> getReport(@Query("userId") String userId, @Query("planId") String planId);

    /**
     * Looks up a single sentence record by plan and section id.
     */
    @GET("sysalio-interface/studyRecord/getSentence.ajax")
    Observable<HttpResult<SentenceBean>> getSentence(@Query("userId") String userId, @Query("planId") String planId,
                                                     @Query("secId") String secId);

    /**
     * Asks the backend what the device with this mac is playing now.
     */
    @GET("sysalio-interface/studyMedia/getStatus.ajax")
    Observable<HttpResult<MediaStatus>> getMediaStatus(@Query("userId") String userId, @Query("mac") String mac);

    /** A command to the device: the message is a StartStudyMessageBean as JSON. */
    @GET("sysalio-interface/leaveWord/pushToTerm.ajax")
    Observable<HttpResult<String>> pushToDevice(@Query("userId") String userId, @Query("mac") String mac,
                                                @Query("message") String message);

    /** What the device is playing: the MediaInfo values, its plan and the sentence it is on. */
    class MediaStatus extends MediaInfo {
        /**
         * The plan the device is playing.
         */
        public PlanBean plan;
        /**
         * Position of the current sentence, as the backend reports it.
         */
        public int index;
    }
}
