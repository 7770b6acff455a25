/*
 * Screen with buttons that act on locally stored tasks. initView sets the label to fixed text, and
 * initData creates the task repository. dispatchTouchEvent takes focus away from an EasySeekBar
 * when a touch begins outside it.
 */
package com.galbetia.magiccollection.ui.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.room.repository.CorpusRepository;
import com.galbetia.magiccollection.room.repository.TaskRepository;
import com.galbetia.magiccollection.widget.EasySeekBar;

public class OssActivity extends AppActivity {

    private TaskRepository taskRepository;
    private CorpusRepository corpusRepository;
    private AppCompatTextView ossTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oss;
    }

    @Override
    protected void initView() {
        ossTv = findViewById(R.id.oss_tv);
        ossTv.setText("0713二人对话002-20210246-task-001");
    }

    @Override
    protected void initData() {
        // onDeleteClick uses this field, so it must be set here before that button is pressed.
        taskRepository = new TaskRepository(null);
    }

    // Clears focus of a focused EasySeekBar when touching outside of it
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only the start of a gesture is checked, so a touch that begins inside the bar keeps its
        // focus even if it moves outside.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EasySeekBar) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                // The touch's raw position is cast to whole pixels before it is tested against the
                // view's visible rectangle.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    view.clearFocus();
                }
            }
        }
        // The event is always passed on, so the touched view still gets it after focus has been
        // cleared.
        return super.dispatchTouchEvent(ev);
    }

    public void onAddClick(View view) {
    }


    public void onChangeClick(View view) {
    }

    public void onDeleteClick(View view) {
        // Deletes every task row through the repository made in initData.
        taskRepository.deleteAllTaskTable();
    }

    public void onCheckClick(View view) {
    }

    public void onCheckClick2(View view) {
    }

    public void onCheckClick3(View view) {
    }

    public void onCheckClick4(View view) {
    }

    public void onBorderButton(View view) {
        toast("点击");
    }
}
