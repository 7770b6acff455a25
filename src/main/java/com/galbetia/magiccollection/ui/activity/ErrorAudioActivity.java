/*
 * Shows the audio clips listed for one package and plays them one at a time. start passes a
 * non-zero package id, and initData reads it, binds the adapter and loads the list over HTTP, with
 * the status layout showing loading, content, empty or error. A tap on an item goes through
 * playBlocking, which gets a presigned store link on a pool thread. Back on the main thread it
 * marks that item with play status 2 and streams it through the single MediaPlayer field. Each
 * stop, error or new tap releases that player and resets play statuses to 0.
 */
package com.galbetia.magiccollection.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.base.ThreadPoolManager;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.OssAction;
import com.galbetia.magiccollection.action.StatusAction;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.GetNonconformingAudio;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.ui.adapter.ErrorAudioAdapter;
import com.galbetia.magiccollection.widget.StatusLayout;

import java.util.Date;
import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

public class ErrorAudioActivity extends AppActivity implements OssAction, StatusAction, ErrorAudioAdapter.OnItemPlayListener {

  private StatusLayout errorAudioStatusLayout;
  private RecyclerView errorAudioRev;
  private MediaPlayer audioPlayer;
  private ErrorAudioAdapter errorAudioAdapter;
  /**
   * Taken from the "packageId" extra that start puts in the intent.
   */
  private int mPackageId;

  @Override
  protected int getLayoutId() {
    return R.layout.error_audio_activity;
  }


  public static void start(Context context, int packageId) {
    // A package id of 0 opens nothing.
    if (packageId == 0) {
      return;
    }
    Intent intent = new Intent(context, ErrorAudioActivity.class);
    intent.putExtra("packageId", packageId);
    context.startActivity(intent);
  }

  @Override
  protected void initView() {
    errorAudioStatusLayout = findViewById(R.id.error_audio_StatusLayout);
    errorAudioRev = findViewById(R.id.error_audio_rev);
  }

  @Override
  public StatusLayout getStatusLayout() {
    return errorAudioStatusLayout;
  }

  @Override
  protected void initData() {
    mPackageId = getInt("packageId");
    errorAudioAdapter = new ErrorAudioAdapter(getActivity());
    errorAudioAdapter.setOnItemPlayListener(this);
    errorAudioRev.setAdapter(errorAudioAdapter);
    getRefreshNonconformingAudio();
  }

  @Override
  protected void onStop() {
    // Stopping the screen ends playback and resets the markers, so no item shows as playing when
    // the user returns.
    super.onStop();
    //释放网络播放器
    audioPlayerRelease();
    //清空已播放标记
    clearWhatIsPlaying();
  }

  private void getRefreshNonconformingAudio() {
    EasyHttp.get(this)
      .api(new GetNonconformingAudio().setPackageId(mPackageId))
      .request(new HttpCallback<HttpData<List<GetNonconformingAudio.Bean>>>(this) {
        @Override
        public void onStart(Call call) {
          showLoading();
        }

        @Override
        public void onSucceed(HttpData<List<GetNonconformingAudio.Bean>> data) {
          super.onSucceed(data);
          // Only code 0 with a non-empty list counts as content; a null or empty list gives the
          // empty state.
          if (data.getCode() == 0
            && data.getData() != null
            && data.getData().size() > 0) {
            errorAudioAdapter.setData(data.getData());
            showComplete();
          } else {
            showEmpty();
          }
        }

        @Override
        public void onFail(Exception e) {
          super.onFail(e);
          // The retry on the error view runs the same request again, which shows the loading state
          // first.
          showError(listener -> getRefreshNonconformingAudio());
        }
      });
  }

  @CheckNet
  @SingleClick
  @Override
  public void onItemPlayCallBack(int position) {
    playBlocking(position);
  }

  /**
   * A tap on the item already marked 2 acts as stop: the player is released and markers are
   * cleared, and nothing restarts. Any other tap ends the current clip and then starts the tapped
   * one.
   */
  private void playBlocking(int position) {
    audioPlayerRelease();
    GetNonconformingAudio.Bean item = errorAudioAdapter.getItem(position);
    if (item.getPlayStatus() == 2) {
      clearWhatIsPlaying();
      return;
    }
    clearWhatIsPlaying();
    GetNonconformingAudio.Bean.Audios audios = item.getAudios();
    if (audios != null) {
      // The store is asked on a pool thread; what follows runs back on the main thread, and only
      // while the screen is still shown.
      ThreadPoolManager.getInstance().execute(() -> {
      try {
        // The store key is the item's objectKey followed by its audioName, used both for the
        // existence check and for the link.
        if (doesObjectExist(AppConfig.getOssBucketName(), audios.getObjectKey() + audios.getAudioName())) {
          // Link stays valid for half a year
          Date date = new Date(System.currentTimeMillis() + 15768000000L);
          String audioUrl = presignConstrainedObjectURL(AppConfig.getOssBucketName(), audios.getObjectKey() + audios.getAudioName(), date.getTime());
          post(() -> {
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;
            // Released again on the main thread, since another tap's lookup may have finished and
            // started a player in the meantime.
            audioPlayerRelease();
            clearWhatIsPlaying();
            // Status 2 is set before playback begins, so the row reads as playing while the player
            // is still preparing.
            errorAudioAdapter.setItem(position, item.setPlayStatus(2));
            playAudioUrl(audioUrl);
          });
        } else {
          post(() -> toast(getString(R.string.failed_to_get_audio_link)));
        }
      } catch (ClientException | ServiceException e) {
        Timber.e(e);
        post(() -> {
          audioPlayerRelease();
          clearWhatIsPlaying();
          toast(getString(R.string.failed_to_get_audio_link));
        });
      }
      });
    } else {
      toast(getString(R.string.failed_to_get_audio_link));
    }
  }

  /**
   * 清空已播放标识
   */
  private void clearWhatIsPlaying() {
    // Only items whose status is not 0 are written back, so unchanged rows are not updated; a null
    // or empty list does nothing.
    List<GetNonconformingAudio.Bean> data = errorAudioAdapter.getData();
    if (data != null && data.size() > 0) {
      for (int i = 0; i < data.size(); i++) {
        GetNonconformingAudio.Bean bean = data.get(i);
        if (bean.getPlayStatus() != 0) {
          errorAudioAdapter.setItem(i, bean.setPlayStatus(0));
        }
      }
    }
  }

  /**
   * 提供音频链接，播放音频
   */
  private void playAudioUrl(String audioUrl) {
    Timber.i("音频url:%s", audioUrl);
    try {
      Timber.i("初始化 MediaPlayer");
      audioPlayer = new MediaPlayer();
      //设置不循环播放
      audioPlayer.setLooping(false);
      audioPlayer.setDataSource(audioUrl);
      // Prepared in the background; the listener starts playback once the audio is ready.
      audioPlayer.setOnPreparedListener(MediaPlayer::start);
      // Completion and error both leave no player and no item marked, so the next tap starts from
      // a clean state.
      audioPlayer.setOnCompletionListener(mp -> {
        audioPlayerRelease();
        clearWhatIsPlaying();
      });
      audioPlayer.setOnErrorListener((mp, what, extra) -> {
        audioPlayerRelease();
        clearWhatIsPlaying();
        // Returning true marks the error as handled, so the completion listener is not also
        // called.
        return true;
      });
      audioPlayer.prepareAsync();
    } catch (Exception e) {
      Timber.e(e);
      audioPlayerRelease();
      clearWhatIsPlaying();
    }
  }

  /**
   * Can be called repeatedly: after release the field is null, so a later call only logs.
   */
  private void audioPlayerRelease() {
    if (audioPlayer != null) {
      Timber.i("audioPlayer != null");
      audioPlayer.release();
      audioPlayer = null;
    } else {
      Timber.i("audioPlayer == null");
    }
  }

  @Override
  protected void onDestroy() {
    // If onStop already freed the player, this call only logs.
    super.onDestroy();
    //释放
    audioPlayerRelease();
  }

}
