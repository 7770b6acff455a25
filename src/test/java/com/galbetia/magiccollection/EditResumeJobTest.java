/*
 * Robolectric tests drive the resume editor opened from the Me tab against the stub collect
 * server, then read the stored resume back from that server to check the result. The profile tests
 * fill rows through menu, wheel and language dialogs. The avatar tests send a photo from the
 * camera or the album through a crop intent and find the uploaded bytes on the server. The binding
 * tests open phone and email rows behind a password dialog and a verification code. Before each
 * test, setUpDevice clears FileProvider's static root cache, registers MediaStoreFake under the
 * "media" authority and grants camera and storage permissions.
 */
package com.galbetia.magiccollection;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetia.magiccollection.ui.activity.CameraActivity;
import com.galbetia.magiccollection.ui.activity.EditResumeActivity;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.activity.ImageSelectActivity;
import com.galbetia.magiccollection.ui.adapter.EditResumeAdapter;
import com.galbetia.magiccollection.ui.dialog.LanguageDialog;
import com.galbetia.magiccollection.ui.dialog.SignatureDialog;
import com.galbetia.magiccollection.ui.dialog.UserSelectorDialog;
import com.galbetia.magiccollection.ui.dialog.VerifyPassDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.CollectServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B3 profile, B4 avatar, B5 binding: EditResumeActivity opened from the Me tab. */
public class EditResumeJobTest extends JobTestBase {

    /**
     * Key prefix of uploaded avatars on the stub server; the tests append the picture's file name,
     * such as the capture Uri's last path segment or "holiday.jpg", to fetch the stored bytes.
     */
    private static final String AVATARS = "app/data-collect/images/user_head_img/";

    /** The system's media store as the avatar screens use it: a row per image, each with a file. */
    public static class MediaStoreFake extends ContentProvider {
        /**
         * Rows keyed by id; LinkedHashMap keeps insertion order, so a query lists images in the
         * order they were added.
         */
        final Map<Long, ContentValues> rows = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids count up with the row count: the first insert on an empty map gets 1, the second
            // gets 2.
            long id = rows.size() + 1;
            ContentValues row = new ContentValues(values);
            // A row inserted without a DATA path is given the file "media<id>" in the app cache
            // directory, so openFile has a path to open; the third such insert gets cache/media3.
            if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
                row.put(MediaStore.MediaColumns.DATA, new File(getContext().getCacheDir(), "media" + id).getPath());
            }
            rows.put(id, row);
            // The returned Uri is the collection Uri with the id appended; openFile and delete
            // parse that id back with ContentUris.parseId.
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the caller's projection, in the caller's order.
            MatrixCursor cursor = new MatrixCursor(projection);
            rows.forEach((id, row) -> {
                // A Uri whose last segment is "media", like
                // MediaStore.Images.Media.EXTERNAL_CONTENT_URI, lists every row; a Uri ending in a
                // row id yields only that row.
                if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(String.valueOf(id))) {
                    Object[] values = new Object[projection.length];
                    // A projected column the row does not hold comes out as null.
                    for (int i = 0; i < values.length; i++) values[i] = row.get(projection[i]);
                    cursor.addRow(values);
                }
            });
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file named in the row's DATA column, so bytes written through the content
            // resolver land in that file and later reads return them.
            File file = new File(rows.get(ContentUris.parseId(uri)).getAsString(MediaStore.MediaColumns.DATA));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports 1 when a row with the parsed id existed and was removed, else 0.
            return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the JPEG type, whatever it points at.
            return "image/jpeg";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows affected.
            return 0;
        }
    }

    /**
     * The provider instance registered in setUpDevice; the album test inserts its picture row here
     * directly.
     */
    private MediaStoreFake media;
    /**
     * Image bytes written for every photo and crop; the camera avatar test expects the Me tab to
     * show them as a 16 px wide bitmap.
     */
    private final byte[] jpeg = jpeg(16);

    @Before
    public void setUpDevice() {
        // FileProvider keeps its roots in a static cache, and every test has new directories
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The "media" authority is the one MediaStore content Uris use, so resolver calls on those
        // Uris reach this provider.
        media = Robolectric.setupContentProvider(MediaStoreFake.class, "media");
        // Grants the camera and image-storage permissions up front, so permission checks in the
        // camera and album screens pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Taps the Me tab's edit button and takes the next started activity as the editor. It then
     * waits until the phone or email row shows text, which phoneAndEmailRowsWaitForTheResume shows
     * happens only once the resume has arrived. Either row is enough because a seed account may
     * have only a phone or only an email.
     */
    private static EditResumeActivity openEditor(HomeActivity home) {
        home.findViewById(R.id.me_fg_but_edit_information).performClick();
        EditResumeActivity edit = (EditResumeActivity) next(home);
        waitUntil(() -> !text(edit.findViewById(R.id.phone_item)).isEmpty() || !text(edit.findViewById(R.id.email_item)).isEmpty());
        return edit;
    }

    /** Opens a menu row of the screen and picks a line of the MenuDialog. */
    private static void choose(Activity screen, int row, int position) {
        screen.findViewById(row).performClick();
        // Position is the zero-based index of the line in the dialog's list; the dialog is the
        // latest one, opened by the row click above.
        item(latestDialog().findViewById(R.id.menu_dialog_list), position).performClick();
    }

    /** Turns a picker wheel to a value as a finger does: the dialog hears of the change. */
    private static void turn(Dialog dialog, int picker, int value) {
        // Calls the picker's setValueInternal with true as its second argument, so its
        // value-change listener fires and the dialog records the choice as after a swipe.
        ReflectionHelpers.callInstanceMethod(dialog.findViewById(picker), "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    /**
     * Writes through the content resolver, so the bytes go to whatever file backs the Uri;
     * try-with-resources closes the stream before the result is delivered.
     */
    private static void write(Uri uri, byte[] bytes) throws Exception {
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
    }

    /** Seed accounts have no birth date: today's, as the date dialog offers it. */
    private static void saveWithBirthDate(EditResumeActivity edit) {
        edit.findViewById(R.id.birthTime_item).performClick();
        // Confirming without turning any wheel accepts the date the dialog starts on.
        click(latestDialog(), R.id.ui_dialog_confirm);
        edit.findViewById(R.id.edit_resume_but_save).performClick();
        // The editor finishing marks a save the app accepted; with a required field empty it stays
        // open, as requiredFieldsAreAskedFor checks.
        waitUntil(edit::isFinishing);
    }

    private static JsonObject resume() throws Exception {
        // Reads the resume back from the stub server, so assertions check what was stored rather
        // than what the screen shows.
        return call("collect/getCollectResume", null).getAsJsonObject();
    }

    @Test
    public void profileEditedFromTheMeTabIsSaved() throws Exception {
        HomeActivity home = meTab("13800000001", "Test1234");
        EditResumeActivity edit = openEditor(home);
        EditText nickname = edit.findViewById(R.id.nick_name_item);
        // Seed values of this account, which the editor shows once the resume has loaded.
        assertEquals("Li Lei", nickname.getText().toString());
        assertEquals("male", text(edit.findViewById(R.id.gender_item)));

        nickname.setText("Lei");
        choose(edit, R.id.gender_item, 1);
        choose(edit, R.id.profession_item, 4);
        choose(edit, R.id.education_item, 5);
        edit.findViewById(R.id.birthTime_item).performClick();
        Dialog date = latestDialog();
        // Wheel values 1990, 5 and 7 become "1990-05-07" in the row, as asserted below.
        turn(date, R.id.date_dialog_year, 1990);
        turn(date, R.id.date_dialog_month, 5);
        turn(date, R.id.date_dialog_day, 7);
        click(date, R.id.ui_dialog_confirm);
        edit.findViewById(R.id.birthplace_item).performClick();
        Dialog address = latestDialog();
        // Province 2, city 1 and area 1 give "Guangdong-Shenzhen-Nanshan"; recent residence below
        // turns only province 2 and city 2 and shows "Guangdong-Dongguan".
        turn(address, R.id.address_dialog_province, 2);
        turn(address, R.id.address_dialog_city, 1);
        turn(address, R.id.address_dialog_area, 1);
        click(address, R.id.ui_dialog_confirm);
        edit.findViewById(R.id.recentResidence_item).performClick();
        address = latestDialog();
        turn(address, R.id.address_dialog_province, 2);
        turn(address, R.id.address_dialog_city, 2);
        click(address, R.id.ui_dialog_confirm);
        edit.findViewById(R.id.language_item).performClick();
        Dialog language = latestDialog();
        ((RecyclerView) language.findViewById(R.id.rv_language)).smoothScrollToPosition(12);
        // The smooth scroll runs over later frames; idling lets it settle before the dialog is
        // completed, and the saved language then reads English.
        idle(2000);
        click(language, R.id.dialog_complete);
        assertEquals("1990-05-07", text(edit.findViewById(R.id.birthTime_item)));
        assertEquals("Guangdong-Shenzhen-Nanshan", text(edit.findViewById(R.id.birthplace_item)));
        assertEquals("Guangdong-Dongguan", text(edit.findViewById(R.id.recentResidence_item)));

        edit.findViewById(R.id.edit_resume_but_save).performClick();
        waitToast("Saved");
        // Waits after the toast so the save has fully reached the server before the resume is
        // fetched.
        idle(1000);
        JsonObject saved = resume();
        assertEquals("Lei", saved.get("nickname").getAsString());
        assertEquals("female", saved.get("gender").getAsString());
        assertEquals(edit.getString(R.string.resume_profession_scientific_researchers), saved.get("profession").getAsString());
        assertEquals(edit.getString(R.string.resume_education_master), saved.get("education").getAsString());
        assertEquals(edit.getString(R.string.language_English), saved.get("language").getAsString());
        // birthTime is stored as epoch milliseconds; formatting it with the editor's own
        // formatDate checks it against the same text the row showed.
        assertEquals(edit.formatDate(new java.util.Date(saved.get("birthTime").getAsLong())), "1990-05-07");

        // back on the Me tab the new name is shown
        returnResult(edit, home);
        waitUntil(() -> "Lei".equals(text(home.findViewById(R.id.me_fg_name))));
    }

    @Test
    public void requiredFieldsAreAskedFor() throws Exception {
        HomeActivity home = meTab("wangfang@example.com", "Test3456");
        EditResumeActivity edit = openEditor(home);
        // This account's resume lacks a birthplace, so save stops at the first missing field with
        // a toast and the editor stays open.
        edit.findViewById(R.id.edit_resume_but_save).performClick();
        assertEquals("Please choose Birthplace", toast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        HomeActivity home = meTab("13800000001", "Test1234");
        EditResumeActivity edit = openEditor(home);
        choose(edit, R.id.edit_resume_head_image_view, 0);
        CameraActivity camera = (CameraActivity) next(edit);
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the image to the capture's output Uri as a camera app would before reporting
        // RESULT_OK.
        write(photo, jpeg);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // CameraActivity passes the photo on to the editor, which then starts a square crop
        // (aspect 1:1) with its own output Uri.
        returnResult(camera, edit);

        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));
        // Writes the cropped image where the crop intent asked and reports success, so the editor
        // has an avatar to upload on save.
        write(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), jpeg);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        saveWithBirthDate(edit);

        // The upload is keyed by the avatar prefix plus the capture Uri's last segment, and the
        // resume's avatar URL contains that same key.
        assertArrayEquals(jpeg, CollectServer.object(AVATARS + photo.getLastPathSegment()));
        assertTrue(resume().get("userAvatarOssUrl").getAsString().contains(AVATARS + photo.getLastPathSegment()));
        returnResult(edit, home);
        // the Me tab fetches the uploaded 16 px photo through Glide in place of the 64 px default
        ImageView avatar = home.findViewById(R.id.me_fg_img);
        // Glide loads asynchronously; the wait ends once the Me tab's drawable has the 16 px width
        // of the uploaded image.
        waitUntil(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 16);
    }

    @Test
    public void avatarFromTheAlbumNeedsAPickedPhoto() throws Exception {
        // Places a real file in the external DCIM/Camera folder and registers it in the media
        // provider, so the album lists it as its only image.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/holiday.jpg");
        picture.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picture)) {
            out.write(jpeg);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, picture.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, picture.getName());
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        HomeActivity home = meTab("13800000001", "Test1234");
        EditResumeActivity edit = openEditor(home);
        choose(edit, R.id.edit_resume_head_image_view, 1);
        ImageSelectActivity album = (ImageSelectActivity) next(edit);
        // Confirming with nothing selected shows the "none selected" toast and keeps the album
        // open.
        album.getTitleBar().getRightView().performClick();
        assertEquals(album.getString(R.string.image_select_none), toast());
        assertFalse(album.isFinishing());
        // Selects the first and only listed image before confirming again.
        item(album.findViewById(R.id.image_select_list), 0).performClick();
        album.getTitleBar().getRightView().performClick();
        returnResult(album, edit);

        Intent crop = shadowOf(edit).getNextStartedActivity();
        write(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), jpeg);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        saveWithBirthDate(edit);
        // Album uploads are keyed by the picked file's name.
        assertArrayEquals(jpeg, CollectServer.object(AVATARS + "holiday.jpg"));
    }

    @Test
    public void cancelledPhotoOrCropKeepsTheAvatar() throws Exception {
        HomeActivity home = meTab("13800000001", "Test1234");
        EditResumeActivity edit = openEditor(home);
        choose(edit, R.id.edit_resume_head_image_view, 0);
        CameraActivity camera = (CameraActivity) next(edit);
        Intent capture = shadowOf(camera).getNextStartedActivity();
        // A cancelled capture must not lead to a crop: the editor starts nothing after the camera
        // screen returns.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
        returnResult(camera, edit);
        assertNull(shadowOf(edit).getNextStartedActivity());

        pause();
        choose(edit, R.id.edit_resume_head_image_view, 0);
        camera = (CameraActivity) next(edit);
        capture = shadowOf(camera).getNextStartedActivity();
        write(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), jpeg);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        returnResult(camera, edit);
        // Cancels the crop that follows a successful capture.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        saveWithBirthDate(edit);
        // Neither cancelled step uploads anything, so the saved avatar URL is still the empty
        // string.
        assertEquals("", resume().get("userAvatarOssUrl").getAsString());
    }

    @Test
    public void withoutACropAppThePhotoItselfIsTheAvatar() throws Exception {
        HomeActivity home = meTab("13800000001", "Test1234");
        EditResumeActivity edit = openEditor(home);
        choose(edit, R.id.edit_resume_head_image_view, 0);
        CameraActivity camera = (CameraActivity) next(edit);
        Intent capture = shadowOf(camera).getNextStartedActivity();
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(photo, jpeg);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // no app on the phone answers the crop intent
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        returnResult(camera, edit);
        // No crop was started; the editor takes the captured photo itself, and its bytes are
        // uploaded under the capture's file name.
        assertNull(shadowOf(edit).getNextStartedActivity());
        saveWithBirthDate(edit);
        assertArrayEquals(jpeg, CollectServer.object(AVATARS + photo.getLastPathSegment()));
    }

    @Test
    public void phoneAndEmailRowsWaitForTheResume() throws Exception {
        HomeActivity home = meTab("wangfang@example.com", "Test3456");
        // the server answers after 2 s: the rows are tapped before the resume is there
        holdServer(2000);
        home.findViewById(R.id.me_fg_but_edit_information).performClick();
        EditResumeActivity edit = (EditResumeActivity) next(home);
        edit.findViewById(R.id.phone_item).performClick();
        edit.findViewById(R.id.email_item).performClick();
        // Taps made before the resume arrives open no dialog.
        assertNull(latestDialog());
        waitUntil(() -> !text(edit.findViewById(R.id.email_item)).isEmpty());
        pause();
        edit.findViewById(R.id.phone_item).performClick();
        // Once the email row is filled, tapping the unbound phone row opens the password dialog.
        assertTrue(latestDialog().findViewById(R.id.code_dialog_edit) != null);
    }

    @Test
    public void phoneIsBoundAfterThePasswordAndACode() throws Exception {
        HomeActivity home = meTab("wangfang@example.com", "Test3456");
        EditResumeActivity edit = openEditor(home);
        edit.findViewById(R.id.phone_item).performClick();
        Dialog password = latestDialog();
        EditText field = password.findViewById(R.id.code_dialog_edit);
        field.setText("Test0000");
        click(password, R.id.code_dialog_but_confirm);
        // A wrong password gives a toast and leaves the dialog open for another try.
        waitToast("Wrong password");
        assertTrue(password.isShowing());
        pause();
        field.setText("Test3456");
        click(password, R.id.code_dialog_but_confirm);
        // The right password closes the password dialog and opens the bind dialog in its place.
        waitUntil(() -> !password.isShowing());

        Dialog bind = latestDialog();
        assertEquals(edit.getString(R.string.ui_bind_user_info_phone_title), text(bind.findViewById(R.id.bind_user_info_title)));
        ((EditText) bind.findViewById(R.id.bind_user_info_account)).setText("13900000003");
        // The countdown button asks the server to send a code; the test reads the last code the
        // stub server issued for that number.
        click(bind, R.id.bind_user_info_countdown);
        waitUntil(() -> CollectServer.lastCode("13900000003") != null);
        ((EditText) bind.findViewById(R.id.bind_user_info_code)).setText(CollectServer.lastCode("13900000003"));
        click(bind, R.id.ui_dialog_confirm);
        waitUntil(() -> "13900000003".equals(text(edit.findViewById(R.id.phone_item))));
        assertFalse(bind.isShowing());
        // A correct code fills the phone row, closes the dialog and sets bindPhone in the stored
        // resume.
        assertTrue(resume().get("bindPhone").getAsBoolean());
    }

    @Test
    public void bindingChecksPasswordCodeAndBoundRows() throws Exception {
        HomeActivity home = meTab("13800000002", "Test2345");
        EditResumeActivity edit = openEditor(home);
        edit.findViewById(R.id.phone_item).performClick();
        // This account already has a phone, so tapping its phone row opens no dialog.
        assertNull(latestDialog());

        edit.findViewById(R.id.email_item).performClick();
        Dialog password = latestDialog();
        click(password, R.id.code_dialog_but_confirm);
        // Confirming an empty password keeps the dialog open.
        assertTrue(password.isShowing());
        pause();
        ((EditText) password.findViewById(R.id.code_dialog_edit)).setText("Test2345");
        click(password, R.id.code_dialog_but_confirm);
        waitUntil(() -> !password.isShowing());

        Dialog bind = latestDialog();
        assertEquals(edit.getString(R.string.ui_bind_user_info_email_title), text(bind.findViewById(R.id.bind_user_info_title)));
        ((EditText) bind.findViewById(R.id.bind_user_info_account)).setText("hanmeimei@example.com");
        click(bind, R.id.ui_dialog_confirm);
        // Confirming before any code is entered shows the code hint toast.
        assertEquals(edit.getString(R.string.common_code_input_hint), toast());
        pause();
        click(bind, R.id.bind_user_info_countdown);
        waitUntil(() -> CollectServer.lastCode("hanmeimei@example.com") != null);
        ((EditText) bind.findViewById(R.id.bind_user_info_code)).setText("000000".equals(CollectServer.lastCode("hanmeimei@example.com")) ? "111111" : "000000");
        pause();
        click(bind, R.id.ui_dialog_confirm);
        waitToast("Wrong verification code");
        assertTrue(bind.isShowing());
        // After the wrong code the dialog stays open and bindEmail stays false on the server.
        assertFalse(resume().get("bindEmail").getAsBoolean());
    }

    @Test
    public void resumeFormRowsKeepTheirTextWhenScrolledAndTyped() {
        Activity screen = launch(Activity.class, null);
        RecyclerView list = new RecyclerView(screen);
        screen.setContentView(list);
        EditResumeAdapter adapter = new EditResumeAdapter(screen);
        list.setAdapter(adapter);
        List<EditResumeAdapter.EditResumeData> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++)
            rows.add(new EditResumeAdapter.EditResumeData(i, "Row " + i, i == 1 ? null : "text " + i, "", null, i % 3 == 0 ? 0 : 1, false));
        adapter.setData(rows);
        // scrolled to the end and back: the few holders are bound to other rows on the way
        for (int position : new int[]{29, 0}) {
            list.scrollToPosition(position);
            // An exact 1080×400 measure and layout keeps only a few holders alive, so scrolling to
            // row 29 and back to row 0 rebinds them to other rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 400);
        }
        // Rebinding must not write one row's text into another row's data; row 1 is still null.
        for (int i = 0; i < 30; i++) assertEquals(i == 1 ? null : "text " + i, rows.get(i).getItemContent());
        // text typed into a row that had none is kept
        ((EditText) item(list, 1).findViewById(R.id.edit_resume_input_box_item_remark)).setText("Shanghai");
        assertEquals("Shanghai", rows.get(1).getItemContent());
    }

    @Test
    public void dialogBuildersChainTheirInheritedSetters() {
        Activity screen = launch(Activity.class, null);
        // the setters of BaseDialog.Builder hand back the dialog's own builder
        assertTrue(new LanguageDialog.Builder(screen).setCanceledOnTouchOutside(false).show().isShowing());
        assertTrue(new VerifyPassDialog.Builder(screen).setCancelable(false).show().isShowing());
        assertTrue(new SignatureDialog.Builder(screen).setCancelable(false).show().isShowing());
        assertTrue(new UserSelectorDialog.Builder(screen).setCancelable(false).show().isShowing());
    }
}
