/*
 * Lets the user pick a textbook from a two-column grid loaded by the presenter. When launched with
 * the create extra set to true, tapping a book stores its id and name in StudyConfig and closes
 * the screen at once. Otherwise a tap only marks the selection, the done button saves it through
 * the presenter, and onSelectSuccess records the name, sends a local broadcast and refreshes
 * StudyManager before closing. showBooks preselects the book matching the current or previously
 * chosen textbook id.
 */
package com.sysalio.mobile.study.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.study.adapter.BookAdapter;
import com.sysalio.mobile.study.bean.BookBean;
import com.sysalio.mobile.study.manager.StudyConfig;
import com.sysalio.mobile.study.manager.StudyManager;
import com.sysalio.mobile.study.presenter.BookPresenter;
import com.sysalio.mobile.study.view.BookView;
import com.sysalio.mobile.study.widget.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectBookActivity extends BaseActivity implements BookView {
    protected LocalBroadcastManager localBroadcastManager;
    private RecyclerView rvBook;
    private BookPresenter bookPresenter;
    private List<BookBean> bookList = new ArrayList<>();
    private BookAdapter bookAdapter;
    /**
     * True when launched with the create extra; it switches between pick-and-close and
     * pick-then-save.
     */
    private boolean isCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_select_book);
        localBroadcastManager= LocalBroadcastManager.getInstance(this);
        initViews();
        loadBooks();
    }

    private void initViews() {
        setTitleText("选择本学期教材");
        rvBook = (RecyclerView) findViewById(R.id.rv_book);
        isCreate=getIntent().getBooleanExtra("create",false);
        // The done button exists only outside create mode. It saves the selected book's section
        // id, or asks the user to choose one when the selected position is below zero.
        if (!isCreate){
            setRightButton("完成", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bookAdapter.getSelectedPosition()>=0){
                        showLoading();
                        bookPresenter.saveTextbook(bookList.get(bookAdapter.getSelectedPosition()).getSecId());
                    }else{
                        showToast("请选择教材");
                    }
                }
            });
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvBook.setLayoutManager(gridLayoutManager);
        rvBook.addItemDecoration(new GridSpacingDecoration(2, getItemSpacing(20), true));
        bookPresenter = new BookPresenter(this);
        bookAdapter = new BookAdapter(this);
        rvBook.setAdapter(bookAdapter);
        bookAdapter.setOnBookClickListener(new BookAdapter.OnBookClickListener() {
            @Override
            public void onClick(int position) {
                bookAdapter.setSelectedPosition(position);
                // In create mode the choice is written to StudyConfig and the screen closes
                // without any save request to the presenter.
                if (isCreate){
                    StudyConfig config= StudyConfig.getInstance();
                    config.setTextbookId(bookList.get(position).getSecId());
                    config.setBookName(bookList.get(position).getBookName());
                    finish();
                }
            }
        });
    }

    private void loadBooks() {
        showLoading();
        bookPresenter.loadBooks();
    }

    @Override
    public void showBooks(List<BookBean> books) {
        hideLoading();
        // Kept so that positions reported by the adapter index into the same list.
        this.bookList = books;
        // Stays -1 when no book matches; if several books match, the last one wins.
        int selectId=-1;
        if (!isCreate){
            for (int i = 0; i < books.size(); i++) {
                if (books.get(i).getSecId().equals(StudyConfig.getInstance().getStudyInfo().getStaData().getTextbookId())) {
                    selectId=i;
                }
            }
        }else{
            for (int i = 0; i < books.size(); i++) {
                if (books.get(i).getSecId().equals(StudyConfig.getInstance().getSelectedBookId())) {
                    selectId=i;
                }
            }
        }
        bookAdapter.setBooks(books,selectId);
    }

    @Override
    public void showError(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onSelectSuccess() {
        hideLoading();
        // Relies on the selection made before the done button was pressed; the name is stored
        // before the broadcast and the refresh are sent.
        StudyConfig.getInstance().getStudyInfo().getStaData().setBookName(bookList.get(bookAdapter.getSelectedPosition()).getBookName());
        Intent intent=new Intent("com.sysalio.mobile.ACTION_UPDATA_BOOKID");
        localBroadcastManager.sendBroadcast(intent);
        StudyManager.getInstance().refresh();
        finish();
    }

    @Override
    public void showFailure(String message) {
        hideLoading();
        showToast(message);
    }


    @Override
    protected void setRightButton(String text, View.OnClickListener onClickListener) {
        TextView imgView_right = (TextView) findViewById(R.id.imgView_right);
        if(imgView_right != null) {
            imgView_right.setText(text);
        }
        LinearLayout layout_right = (LinearLayout) findViewById(R.id.lay_right);
        if(layout_right != null) {
            layout_right.setOnClickListener(onClickListener);
        }
    }

    public int getItemSpacing(float maring) {
        float density = getResources().getDisplayMetrics().density;
        // 两列各 150dp 宽，剩余宽度分成三份间距
        int itemSpacing = (int) ((getResources().getDisplayMetrics().widthPixels - density * 300f) / 3f);
        if (itemSpacing < 0) {
            itemSpacing = 0;
        }
        return itemSpacing;
    }
}
