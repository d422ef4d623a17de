package com.sysalio.mobile.schedule;

import static com.sysalio.mobile.SpeakerOwnerSteps.deliverResult;
import static com.sysalio.mobile.SpeakerOwnerSteps.lastToast;
import static com.sysalio.mobile.SpeakerOwnerSteps.loginWithSpeaker;
import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.schedule.activity.AudioSortActivity;
import com.sysalio.mobile.schedule.activity.HabitEditActivity;
import com.sysalio.mobile.schedule.activity.ScheduleListActivity;
import com.sysalio.mobile.schedule.adapter.ScheduleListAdapter;
import com.sysalio.standin.StandInStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 28-30: the speaker's schedules and their habits, from the personal page of the home grid
 * (Fragment5) against the backend stand-in; then the rules the schedule screens check.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {
    /**
     * Item view type of the schedule editor's add-habit row; rowOfType matches rows by this value.
     */
    private static final int ADD_HABIT_ROW = 1002;

    /** Job 28: a schedule is switched off, then deleted through its swipe menu. */
    @Test
    public void aScheduleIsSwitchedOffAndDeleted() throws Exception {
        // Besides the schedule made here, the list also holds Morning routine, which must still be
        // there after the deletion.
        StandInStore.Schedule mine = ownSchedule("13700002801", "AA:28:00:00:00:01", "Homework");
        assertTrue(AppRun.texts().contains("Homework"));
        assertTrue(AppRun.texts().contains("Morning routine"));

        CompoundButton onOff = (CompoundButton) row("Homework").findViewById(R.id.switch_schedule);
        assertTrue(onOff.isChecked());
        // The switch is pressed before the click, as a finger would press it. mine is the very
        // object placed in the store, so the next assertion reads what the backend holds.
        onOff.setPressed(true);
        onOff.performClick();
        AppRun.settle();
        assertEquals(0, mine.enable);

        swipeLeft(row("Homework"));
        // A negative translation shows the row has slid left to reveal its menu. The delete item
        // is then found by its label anywhere in the window.
        assertTrue("the row slides left, showing its menu", row("Homework").getTranslationX() < 0);
        view(AppRun.front().getWindow().getDecorView(), "删除").performClick();
        AppRun.settle();
        assertFalse(AppRun.texts().contains("Homework"));
        assertTrue(AppRun.texts().contains("Morning routine"));
    }

    /** Job 29: a schedule is added with one habit, then renamed. */
    @Test
    public void aScheduleIsAddedThenRenamed() throws Exception {
        toScheduleList("13700002901", "AA:29:00:00:00:01");
        rowOfType(ScheduleListAdapter.VIEW_TYPE_ADD_NEW).performClick();
        AppRun.settle();
        AppRun.type(R.id.et_schedule_name, "Evening");
        addHabit("Read", "Time to read");
        save();
        // save waits for the list to come back and reload, so the new name can be looked up there.
        assertTrue(AppRun.texts().contains("Evening"));

        row("Evening").performClick();
        AppRun.settle();
        // Reopening the schedule shows its habit, so the habit was saved together with the
        // schedule.
        assertTrue(AppRun.texts().contains("Read"));
        AppRun.type(R.id.et_schedule_name, "Evening reading");
        save();
        assertTrue(AppRun.texts().contains("Evening reading"));
        assertFalse(AppRun.texts().contains("Evening"));
    }

    /** Job 30: a habit's content is chosen from a category's items and saved with its schedule. */
    @Test
    public void aHabitsContentIsChosen() throws Exception {
        StandInStore.Schedule mine = toHabitContent("13700003001", "AA:30:00:00:00:01", "Nights");
        // toHabitContent leaves the category screen in front; a category and then an item are
        // picked, and the choice is completed.
        Activity sort = AppRun.front();
        assertTrue(sort instanceof AudioSortActivity);
        row("Stories").performClick();
        AppRun.settle();
        Activity content = AppRun.front();
        row("The fox and the grapes").performClick();
        AppRun.settle();
        AppRun.click(R.id.btn_complete);
        // Each screen opened for a result is closed by hand, innermost first: the item screen's
        // result goes back first, then the category screen's, which reaches the habit editor.
        deliverResult(content);
        deliverResult(sort);
        assertTrue(AppRun.texts().contains("Stories"));
        JsonObject saved = keepHabit(mine);
        // The saved habit carries the picked category and item ids, and it keeps the remind text
        // ownSchedule gave it.
        assertEquals("story", saved.get("modelId").getAsString());
        assertEquals("story-1", saved.get("contextId").getAsString());
        assertEquals("Good night", saved.get("remindText").getAsString());
    }

    /** Job 30, "Say something": a template's blanks stand in its row and are filled and saved. */
    @Test
    public void aHabitSaysAFilledTemplate() throws Exception {
        StandInStore.Schedule mine = toHabitContent("13700003002", "AA:30:00:00:00:02", "Reminders");
        Activity sort = AppRun.front();
        row("Say something").performClick();
        AppRun.settle();
        Activity say = AppRun.front();
        // The template's fixed words and its blanks share one parent line: child 1 is the thing to
        // be reminded of and child 3 is the time.
        View words = view(say.getWindow().getDecorView(), "Remind me to ");
        ViewGroup line = (ViewGroup) words.getParent();
        TextView thing = (TextView) line.getChildAt(1);
        TextView time = (TextView) line.getChildAt(3);
        // at receives the time blank's position on screen, used to check that the blank ends
        // inside the root view's width.
        int[] at = new int[2];
        time.getLocationOnScreen(at);
        // The blanks must lay out beside the words on the same line. The first blank has height,
        // starts right of the words and above their bottom, and the time blank ends inside both
        // the line and the screen.
        assertTrue(thing.getHeight() > 0 && thing.getTop() < words.getBottom() && thing.getLeft() >= words.getRight()
                && time.getRight() <= line.getWidth() && at[0] + time.getWidth() <= line.getRootView().getWidth());
        thing.setText("water the plants");
        time.setText("6");
        ((View) line.getParent().getParent()).performClick(); // ticks the row
        AppRun.click(R.id.btn_complete);
        deliverResult(say);
        deliverResult(sort);
        JsonObject saved = keepHabit(mine);
        // The blanks are stored joined by a dollar sign: water the plants and 6 give water the
        // plants$6. The content is the filled sentence.
        assertEquals("water the plants$6", saved.get("inputText").getAsString());
        assertEquals("Remind me to water the plants at 6", saved.get("content").getAsString());
    }

    /** The custom repeat keeps at least one day: unticking them all is refused. */
    @Test
    public void aScheduleKeepsAtLeastOneDay() throws Exception {
        toScheduleList("13700002802", "AA:28:00:00:00:02");
        rowOfType(ScheduleListAdapter.VIEW_TYPE_ADD_NEW).performClick();
        AppRun.settle();
        AppRun.click(R.id.ll_repeat);
        // Row 3 of the repeat dialog is the custom choice, which opens a second dialog of days.
        rowIn(ShadowDialog.getLatestDialog(), 3).performClick(); // custom
        AppRun.settle();
        Dialog custom = ShadowDialog.getLatestDialog();
        for (int day = 0; day < 5; day++) { // a new schedule repeats on 12345
            rowIn(custom, day).performClick();
        }
        custom.findViewById(R.id.btn_dialog_positive).performClick();
        AppRun.settle();
        // Unticking all five default days leaves none, so confirming shows the choose-at-least-one
        // toast and the dialog stays open.
        assertEquals("至少选择一个", lastToast());
        assertTrue(custom.isShowing());
    }

    /** A habit needs content to play or words to say. */
    @Test
    public void aHabitNeedsContentOrWords() throws Exception {
        toScheduleList("13700002902", "AA:29:00:00:00:02");
        rowOfType(ScheduleListAdapter.VIEW_TYPE_ADD_NEW).performClick();
        AppRun.settle();
        // A habit with a name but neither content nor words is refused: the toast asks for at
        // least one of the two, and the habit editor stays in front.
        rowOfType(ADD_HABIT_ROW).performClick();
        AppRun.settle();
        AppRun.type(R.id.et_name, "Quiet");
        AppRun.click(R.id.lay_right);
        assertEquals("播放内容和对我说至少设置一个。", lastToast());
        assertTrue(AppRun.front() instanceof HabitEditActivity);
    }

    /** Logs in with a speaker and opens the schedules from the personal page. */
    private static void toScheduleList(String phone, String mac) throws Exception {
        loginWithSpeaker(phone, mac);
        AppRun.click(R.id.ll_my_schedule);
        // The list counts as loaded once Morning routine shows.
        settleUntil(() -> AppRun.texts().contains("Morning routine"));
    }

    /** A schedule with one habit that the user made earlier (on another phone), then the list. */
    private static StandInStore.Schedule ownSchedule(String phone, String mac, String name) throws Exception {
        // The login comes first so that the user exists in the store and its userId can be read.
        loginWithSpeaker(phone, mac);
        StandInStore store = AppRun.backend().store();
        StandInStore.Schedule s = new StandInStore.Schedule();
        // The habit is built before the store's lock is taken, since the new schedule is not in
        // the store yet.
        JsonObject h = new JsonObject();
        h.addProperty("secIdTemp", "h1");
        h.addProperty("name", "Sleep");
        h.addProperty("time", "21:00");
        h.addProperty("remindText", "Good night");
        h.addProperty("modelId", "none");
        h.addProperty("modelName", "None");
        s.habits.add(h);
        synchronized (store) {
            // The secId is derived from the phone, so each test's schedule gets its own id, e.g.
            // own-13700002801.
            s.secId = "own-" + phone;
            s.userId = store.userByPhone(phone).userId;
            s.mac = mac;
            s.name = name;
            s.week = "12345";
            store.schedules.add(s);
        }
        AppRun.click(R.id.ll_my_schedule);
        // Waits until the list shows the new schedule's name, which means the app has fetched it
        // from the backend.
        settleUntil(() -> AppRun.texts().contains(name));
        return s;
    }

    /** A schedule the user made, its habit "Sleep" opened at the choice of content (AudioSortActivity). */
    private static StandInStore.Schedule toHabitContent(String phone, String mac, String name) throws Exception {
        StandInStore.Schedule mine = ownSchedule(phone, mac, name);
        // Opens the schedule, then its habit Sleep, then the habit's action row, which leads to
        // the content choice.
        row(name).performClick();
        AppRun.settle();
        row("Sleep").performClick();
        AppRun.settle();
        AppRun.click(R.id.itemView_action);
        return mine;
    }

    /** On the habit editor: keeps the habit, saves the schedule and returns the habit the backend holds. */
    private static JsonObject keepHabit(StandInStore.Schedule mine) throws Exception {
        Activity habit = AppRun.front();
        // Keeps the habit and passes its result back to the schedule editor, then saves the
        // schedule. The habit returned is the first one of the stored schedule, the single habit
        // ownSchedule put there.
        AppRun.click(R.id.lay_right);
        deliverResult(habit);
        save();
        return mine.habits.get(0).getAsJsonObject();
    }

    /** On the schedule editor: adds a habit with a name and words to say. */
    private static void addHabit(String name, String words) throws Exception {
        rowOfType(ADD_HABIT_ROW).performClick();
        AppRun.settle();
        Activity habit = AppRun.front();
        AppRun.type(R.id.et_name, name);
        AppRun.type(R.id.et_tlak_to_me, words);
        AppRun.click(R.id.lay_right);
        deliverResult(habit);
    }

    /** Saves the schedule in the editor and returns to the list, which reloads. */
    private static void save() throws Exception {
        Activity editor = AppRun.front();
        AppRun.click(R.id.lay_right);
        // After the save the list comes back and reloads; the front activity is awaited before the
        // editor's result is passed back.
        settleUntil(() -> AppRun.front() instanceof ScheduleListActivity);
        deliverResult(editor);
    }

    /** The row of the front screen's list that shows the text. */
    private static View row(String text) {
        // Finds the shown TextView with exactly this text, then climbs to the ancestor that is a
        // direct child of a RecyclerView. The text must therefore sit inside a list row.
        View v = view(AppRun.front().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text + ": " + AppRun.texts());
        }
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View rowOfType(int type) {
        // Only laid-out children are checked, so the row must be on screen; otherwise the
        // AssertionError names the missing type.
        RecyclerView list = list(AppRun.front().getWindow().getDecorView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == type) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    private static View rowIn(Dialog dialog, int position) throws Exception {
        RecyclerView list = list(dialog.getWindow().getDecorView());
        // Scrolls the position into view and settles so that its holder is laid out;
        // findViewHolderForAdapterPosition finds only laid-out rows.
        list.scrollToPosition(position);
        AppRun.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView list(View v) {
        // Depth-first, returning the first shown RecyclerView. A hidden list is passed over, but
        // its children are still searched.
        if (v instanceof RecyclerView && v.isShown()) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View view(View v, String text) {
        // Depth-first search for a shown TextView whose whole text equals the given one; a partial
        // match doesn't count.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = view(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags a row to the left with a finger, as a user opens its right-side menu. */
    private static void swipeLeft(View row) throws Exception {
        RecyclerView list = (RecyclerView) row.getParent();
        // Starts 10 pixels from the list's right edge at the row's vertical middle. It then moves
        // 20 pixels left every 10 ms, ten times, and lifts 200 pixels left of the start. On a
        // 480-pixel list that runs from 470 to 270.
        float x = list.getWidth() - 10;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 20, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 200, y, 0));
        AppRun.settle();
    }
}
