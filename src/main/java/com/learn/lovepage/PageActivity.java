/*
 * Shows one word entry from a list at a time, plays its reference audio, records the user saying
 * it and scores the attempt with speech recognition. onCreate picks the list: cached favourites or
 * search results from CacheHelper, or else a named list in MApp.dictionary. It takes the entry at
 * the given position as currentJson, builds the views and starts the reference audio at once. The
 * three audio actions share the AudioPlayer and AudioRecorder singletons, so each toggle first
 * stops the other two, and the isPlaying, isRecording and isPlayingRecord flags tell each toggle
 * whether to start or stop. Per-entry flags for favourite, recorded and score are written both
 * into currentJson and through CacheHelper under the entry's musicName, using a "_ja" key variant
 * when MApp.languageMode is not 0.
 */
package com.learn.lovepage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.learn.lovepage.a.AudioPlayer;
import com.learn.lovepage.a.AudioRecorder;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.speech.TtsHelper;
import com.learn.lovepage.speech.VoiceRecognizer;
import com.learn.lovepage.utils.AvatarUtils;
import com.learn.lovepage.utils.CacheHelper;
import com.learn.lovepage.utils.Logger;

import java.util.Random;

public class PageActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Index of the shown entry in dataArray; the prev/next taps keep it between 0 and size-1.
     */
    int position;
    boolean isFavorite=false;
    boolean isSearch=false;
    /**
     * Each flag tells its toggle method whether a tap starts or stops; the matching stop method
     * clears it again.
     */
    boolean isPlaying = false;
    boolean isRecording = false;
    boolean isPlayingRecord = false;

    ImageView deleteButton, speakerButton, recordButton,
            playRecordButton, backButton, scoreImage;
    LinearLayout recordLayout;
    TextView nameText, symbolText, englishNameText, pageNumberText,
            prevText, nextText;
    CheckBox favoriteCheck;
    /**
     * Speaks the feedback phrase after scoring and the retry prompt; its finish callback does
     * nothing.
     */
    TtsHelper voiceTips;



    /**
     * Entry on screen, taken from dataArray by position and replaced on each prev/next tap, so the
     * listeners always write into the entry being shown.
     */
    JSONObject  currentJson;
    JSONArray dataArray ;

    VoiceRecognizer speechRecognizer;
    //初始化评分星级图标
    int[] starIcons = new int[] {
            R.drawable.coursedetail_icon_star_undone,
            R.drawable.coursedetail_icon_star_one,
            R.drawable.coursedetail_icon_star_two,
            R.drawable.coursedetail_icon_star_three
    };

    /**
     * Reads the source list and position from the Intent, then runs initViews before updateView
     * and updateNavButtons, because both use the views it finds. togglePlayback at the end starts
     * the entry's reference audio as soon as the page opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        isFavorite=getIntent().getBooleanExtra("isFavorite",false);
        isSearch=getIntent().getBooleanExtra("isSearch",false);
        // Favorite wins over search when both are set.
        // Otherwise the array is taken from MApp.dictionary under the "name" extra; fastjson
        // returns null for a key that is not there.
        if (isFavorite){
            position=getIntent().getIntExtra("position", 0) ;
            dataArray=(JSONArray) CacheHelper.getInstance().getJsonOrDefault(this,"favorite",new JSONArray());
        }else if (isSearch){
            position=getIntent().getIntExtra("position", 0) ;
            dataArray=(JSONArray) CacheHelper.getInstance().getJsonOrDefault(this,"search",new JSONArray());
        }else{
            String listName = getIntent().getStringExtra("name");
            position=getIntent().getIntExtra("position", 0) ;
            dataArray=MApp.dictionary.getJSONArray(listName);
        }
        // The position must be a valid index into the chosen array, or getJSONObject throws.
        currentJson = dataArray.getJSONObject(position);

        voiceTips = new TtsHelper(new TtsHelper.OnSpeakFinishedListener() {
            @Override
            public void onSpeakFinished() {
            }
        },this);

        initViews();
        updateView();
        updateNavButtons();
        togglePlayback();
    }

    /**
     * 更新 向前/向后 导航按钮的可见状态
     */
    private void updateNavButtons() {
        // Only hides buttons; onClick shows them again. Example: with 5 entries and position 4 the
        // next button is hidden, and with a single entry both are.
        if (position == 0) {
            prevText.setVisibility(View.GONE);
        }

        if (position >= dataArray.size() - 1) {
            nextText.setVisibility(View.GONE);
        }
    }

    private void initViews() {

        deleteButton=findViewById(R.id.iv_del);
        deleteButton.setOnClickListener(this);

        scoreImage=findViewById(R.id.iv_scor);
        backButton=findViewById(R.id.iv_back);
        favoriteCheck=findViewById(R.id.iv_favorite);
        backButton.setOnClickListener(this);
        // updateView's setChecked calls also reach this listener, so the isPressed check below is
        // what keeps a redraw from writing the flag.
        favoriteCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 只响应用户手动点击（buttonView 被按下）
                if (!buttonView.isPressed()) {
                    return;
                }
                // Mode 0 stores under "favorite", any other mode under "favorite_ja"; updateView
                // reads the same key back to set the box.
                String key = MApp.languageMode == 0 ? "favorite" : "favorite_ja";
                if (isChecked) {
                    currentJson.put(key, 1);
                    CacheHelper.getInstance().putInt(
                            PageActivity.this,
                            currentJson.getString("musicName"),
                            key, 1);
                } else {
                    currentJson.put(key, 0);
                    CacheHelper.getInstance().putInt(
                            PageActivity.this,
                            currentJson.getString("musicName"),
                            key, 0);
                }
                Logger.debug("sss", "curSelectJsonObject" + currentJson.getString("musicName"));
                Logger.debug("sss", "allJson" + MApp.dictionary.getString("常用"));
            }
        });

        recordLayout=findViewById(R.id.ll_me);

        pageNumberText=findViewById(R.id.tv_page_number);

        nameText=findViewById(R.id.tv_name);
        englishNameText=findViewById(R.id.tv_english_name);
        symbolText=findViewById(R.id.tv_symbol);
        prevText=findViewById(R.id.tv_pre);
        nextText=findViewById(R.id.tv_next);
        prevText.setOnClickListener(this);
        nextText.setOnClickListener(this);

        recordButton=findViewById(R.id.iv_record);
        recordButton.setOnClickListener(this);
        playRecordButton=findViewById(R.id.iv_record_play);
        playRecordButton.setOnClickListener(this);

        speakerButton=findViewById(R.id.iv_speaker);
        speakerButton.setOnClickListener(this);



        // 初始化语音识别器（监听器用匿名类）
        speechRecognizer = new VoiceRecognizer(this, new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
                Logger.debug("hh","开始说话");
            }

            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Each partial result goes through appendResult; only the call with isLast set
                // scores the returned text.
                String result = speechRecognizer.appendResult(recognizerResult);
                Logger.debug("hh",isLast+"说话中...."+result);
                if (isLast) {

                    //设置评分识别的结果
                    String key = MApp.languageMode == 0 ? "record_scor" : "record_scor_ja";
                    String base = MApp.languageMode == 0 ? currentJson.getString("englishName") : currentJson.getString("jaName");
                    // Compares the heard text with the entry's English or Japanese name; the bands
                    // below turn the similarity into 0 to 3 stars.
                    float similarity =AvatarUtils.similarity(base, result);
                    Logger.debug("hhh","ff "+similarity);
                    // state is the stored star level and later indexes starIcons, so it must stay
                    // within 0 to 3. Example: a similarity of 0.6 fails the > 0.8 check but passes
                    // > 0.5, so state is 2 and a two-star icon shows; 0.1 or less leaves 0 and
                    // asks the user to repeat.
                    int state = 0;

                    // Stops any phrase still being spoken before the new feedback starts.
                    if (voiceTips!= null) {
                        voiceTips.stop();
                    }
                    if (similarity > 0.8f){
                        state = 3;
                        String[] tips = new String[]{"你太棒了", "你很给力", "满分"};
                        voiceTips.speak(tips[new Random().nextInt(tips.length)]);
                    }else if (similarity > 0.5f){
                        state = 2;
                        String[] tips = new String[]{"很棒吆", "不错哦", "加油奥"};
                        voiceTips.speak(tips[new Random().nextInt(tips.length)]);
                    }else if (similarity > 0.1f){
                        state = 1;
                        String[] tips = new String[]{"继续努力", "差一点"};
                        voiceTips.speak(tips[new Random().nextInt(tips.length)]);
                    }else{
                        voiceTips.speak("我没听清，请再说一遍");
                    }

                    // The score is cached under musicName even in Japanese mode, and only the key
                    // carries the _ja suffix. stopRecording then calls updateScoreView, which
                    // reads this cached value back to draw the stars.
                    currentJson.put(key,state);
                    CacheHelper.getInstance().putInt(PageActivity.this,currentJson.getString("musicName"),key,state);
                    stopRecording();
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // No result comes now: listening and the recorder end, and the user is asked again.
                voiceTips.speak("我没听清，请再说一遍");
                stopRecording();
            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

            }
        });
    }

    /**
     * Asks before deleting. On confirm it removes the recording files, clears the recorded flag in
     * currentJson and in the cache, and redraws so that updateView hides the record row.
     */
    private void showDeleteDialog()
    {
        new AlertDialog.Builder(this).setMessage("确定要删除录音文件吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String key ;
                        if (MApp.languageMode == 0){
                            //如果是英语
                            AudioRecorder.getInstance().deleteFiles(currentJson.getString("musicName"));
                            Toast.makeText(PageActivity.this, "已删除",Toast.LENGTH_LONG).show();
                            key = "record";
                            currentJson.put(key,0);
                            CacheHelper.getInstance().putInt(PageActivity.this,currentJson.getString("musicName"),key,0);

                        }else {
                            //如果是日语
                            AudioRecorder.getInstance().deleteFiles(currentJson.getString("musicName").replaceAll("US","JA"));
                            Toast.makeText(PageActivity.this, "已删除",Toast.LENGTH_LONG).show();
                            // Japanese recordings are named with US replaced by JA, as in
                            // toggleRecording, but the cache entry keeps the unchanged musicName;
                            // only the key differs.
                            key = "record_ja";
                            currentJson.put(key,0);
                            CacheHelper.getInstance().putInt(PageActivity.this,currentJson.getString("musicName"),key,0);
                        }
                        updateView();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).create().show();
    }
    /**
     * Redraws the page for currentJson in the current language. Example: position 2 of 10 entries
     * shows "3/10". The recorded flag (record or record_ja) decides whether the score row is shown
     * or hidden.
     */
    private void updateView() {
        pageNumberText.setText((position + 1) + "/" + dataArray.size());
        if (MApp.languageMode == 0){
            //如果是英语
            if (currentJson.getIntValue("favorite") == 1){
                favoriteCheck.setChecked(true);
            }else{
                favoriteCheck.setChecked(false);
            }

            englishNameText.setText(currentJson.getString("englishName"));

            // Only English has a phonetic symbol; Japanese mode hides it and puts jaName into the
            // same name field.
            symbolText.setVisibility(View.VISIBLE);
            symbolText.setText("[" + currentJson.getString("symbol") + "]");

            if (currentJson.getIntValue("record") == 1){
                updateScoreView();
                playRecordButton.setImageResource(R.drawable.icon_play_horn_3);
            }else{
                recordLayout.setVisibility(View.GONE);
                scoreImage.setVisibility(View.GONE);
            }
        }else{
            //如果是日语

            if (currentJson.getIntValue("favorite_ja") == 1){
                favoriteCheck.setChecked(true);
            }else{
                favoriteCheck.setChecked(false);
            }

            englishNameText.setText(currentJson.getString("jaName"));

            symbolText.setVisibility(View.GONE);

            if (currentJson.getIntValue("record_ja") == 1){
                updateScoreView();
                playRecordButton.setImageResource(R.drawable.icon_play_horn_3);
            }else{
                recordLayout.setVisibility(View.GONE);
                scoreImage.setVisibility(View.GONE);
            }
        }

        nameText.setText(currentJson.getString("name"));
    }

    /**
     * 更新评分图标（读取缓存）
     */
    private void updateScoreView() {
        // Reads the score from the cache, not from currentJson, with a default of 0, the
        // empty-star icon. It also makes the record row visible, which stopRecording relies on.
        if (MApp.languageMode == 0) {
            int scoreLevel = CacheHelper.getInstance().getInt(this, currentJson.getString("musicName"), "record_scor", 0);
            scoreImage.setImageResource(starIcons[scoreLevel]);
        } else {
            int scoreLevel = CacheHelper.getInstance().getInt(this, currentJson.getString("musicName"), "record_scor_ja", 0);
            scoreImage.setImageResource(starIcons[scoreLevel]);
        }
        recordLayout.setVisibility(View.VISIBLE);
        scoreImage.setVisibility(View.VISIBLE);
    }

    /**
     * 播放/停止 原音
     */
    private void togglePlayback() {
        if (isPlaying) {
            stopPlayback();
            return;
        }
        // 停止其他播放源
        stopRecording();
        stopPlayRecord();

        // playanimi must be an Animatable drawable, because the cast that follows starts its
        // animation.
        isPlaying = true;
        speakerButton.setImageResource(R.drawable.playanimi);
        ((Animatable) speakerButton.getDrawable()).start();
        AudioPlayer.getInstance().playAsset(currentJson.getString("musicName"));
        // When playback ends the callback runs stopPlayback, which resets the icon and isPlaying
        // so that the next tap starts playback again.
        AudioPlayer.getInstance().setCallback(new AudioPlayer.PlaybackCallback() {
            @Override
            public void onPlaybackFinished() {
                stopPlayback();
            }
        });
    }

    /**
     * 停止原音播放
     */
    private void stopPlayback() {
        // Releases the shared player, which also ends a recording playback if one is running. The
        // instanceof check avoids casting when the static icon is set instead of the animation.
        AudioPlayer.getInstance().release();
        if (speakerButton.getDrawable() instanceof Animatable) {
            ((Animatable) speakerButton.getDrawable()).stop();
        }
        speakerButton.setImageResource(R.drawable.icon_play_horn_left_3);
        isPlaying = false;
    }

    /**
     * 播放/停止 用户录音
     */
    private void togglePlayRecord() {
        if (isPlayingRecord) {
            stopPlayRecord();
            return;
        }
        // 停止其他播放源
        stopPlayback();
        stopRecording();

        isPlayingRecord = true;
        playRecordButton.setImageResource(R.drawable.playrightanimi);
        ((Animatable) playRecordButton.getDrawable()).start();

        String musicName = currentJson.getString("musicName");
        // 日语模式下录音文件名中的 US 替换为 JA
        String recordFileName = MApp.languageMode == 1
                ? musicName.replaceAll("US", "JA")
                : musicName;

        // Plays the cached recording by file name; its finish callback runs stopPlayRecord to
        // reset the icon, the flag and the record row.
        AudioPlayer.getInstance().playCachedFile(recordFileName);
        AudioPlayer.getInstance().setCallback(new AudioPlayer.PlaybackCallback() {
            @Override
            public void onPlaybackFinished() {
                stopPlayRecord();
            }
        });
    }

    /**
     * 停止录音播放
     */
    private void stopPlayRecord() {
        // Also called when nothing is playing, from the other toggles and from navigation. So
        // besides stopping the player it settles the record row: shown with stars when a recording
        // file for the entry exists, hidden otherwise.
        AudioPlayer.getInstance().release();

        // 判断录音文件是否存在
        String musicName = currentJson.getString("musicName");
        String recordFileName = MApp.languageMode == 1
                ? musicName.replaceAll("US", "JA")
                : musicName;

        if (AudioPlayer.getInstance().hasCachedFile(recordFileName)) {
            if (playRecordButton.getDrawable() instanceof Animatable) {
                ((Animatable) playRecordButton.getDrawable()).stop();
            }
            updateScoreView();
            playRecordButton.setImageResource(R.drawable.icon_play_horn_3);
        } else {
            recordLayout.setVisibility(View.GONE);
            scoreImage.setVisibility(View.GONE);
        }
        isPlayingRecord = false;
    }

    /**
     * 开始/停止 录音
     */
    private void toggleRecording() {
        if (isRecording) {
            stopRecording();
            return;
        }
        // 停止其他播放源
        stopPlayback();
        stopPlayRecord();

        isRecording = true;
        // Recognition and file recording start together: the recognizer scores the attempt while
        // AudioRecorder is prepared with MApp.storageDir and the record name.
        speechRecognizer.startListening();
        recordButton.setImageResource(R.drawable.speakanimi);
        ((Animatable) recordButton.getDrawable()).start();

        // If the recorder is already running, this tap stops it instead of starting a second
        // recording.
        if (!AudioRecorder.getInstance().isRecording()) {
            // 开始录音
            String recordName = currentJson.getString("musicName");
            String key = "record";
            if (MApp.languageMode == 1) {
                recordName = recordName.replaceAll("US", "JA");
                key = "record_ja";
            }
            // Kept in this order: prepare receives the directory and name before recording starts
            // and data is written.
            AudioRecorder.getInstance().prepare(MApp.storageDir, recordName);
            AudioRecorder.getInstance().startRecording();
            AudioRecorder.getInstance().writeAudioData();
            // The stars stay hidden until the recognizer's final result stores a new score.
            scoreImage.setVisibility(View.GONE);

            // The recorded flag is set to 1 as soon as recording starts, cached under musicName
            // with record or record_ja, so updateView shows the record row for this entry from
            // then on.
            CacheHelper.getInstance().putInt(PageActivity.this,
                    currentJson.getString("musicName"), key, 1);
            currentJson.put(key, 1);
        } else {
            stopRecording();
        }
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // The null check covers calls made before initViews has created the recognizer.
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
        }
        // Stops the recorder without checking whether it runs, so togglePlayback, togglePlayRecord
        // and navigation can call this method as a reset.
        AudioRecorder.getInstance().stopRecording();

        if (recordButton.getDrawable() instanceof Animatable) {
            ((Animatable) recordButton.getDrawable()).stop();
        }
        recordButton.setImageResource(R.drawable.mq_voice_level1);
        playRecordButton.setImageResource(R.drawable.icon_play_horn_3);

        // This always shows the record row; callers that must hide it for entries without a
        // recording run stopPlayRecord afterwards.
        updateScoreView();
        isRecording = false;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:{
                finish();
                break;
            }
            case R.id.iv_speaker:{
                togglePlayback();
                break;
            }
            case R.id.iv_record:{
                toggleRecording();
                break;
            }
            case R.id.iv_record_play:{
                togglePlayRecord();
                break;
            }
            case R.id.iv_del:{
                showDeleteDialog();
                break;
            }
            // All three audio actions stop before position changes, because their stop methods
            // read file names from the old currentJson. Example: with 5 entries at position 1,
            // prev gives 0, hides prev and shows next; position never goes below 0.
            case R.id.tv_pre:{
                stopPlayback();
                stopRecording();
                stopPlayRecord();

                position--;
                if (position <= 0) {
                    position = 0;
                    prevText.setVisibility(View.GONE);
                }
                if (position < dataArray.size() - 1) {
                    nextText.setVisibility(View.VISIBLE);
                }
                currentJson = dataArray.getJSONObject(position);
                updateView();
                // isPlaying is false after stopPlayback, so this starts the new entry's reference
                // audio.
                togglePlayback();
                break;
            }
            case R.id.tv_next:{
                stopPlayback();
                stopRecording();
                stopPlayRecord();

                // Example: with 5 entries at position 3, next gives 4, which equals size-1, so
                // next is hidden and prev is shown.
                position++;
                if (position >= dataArray.size() - 1) {
                    position = dataArray.size()-1;
                    nextText.setVisibility(View.GONE);
                }
                if (position > 0) {
                    prevText.setVisibility(View.VISIBLE);
                }
                currentJson = dataArray.getJSONObject(position);
                updateView();
                togglePlayback();
                break;
            }
        }
    }

    /**
     * Speech, the player and the recorder are stopped here. The recognizer stops with them, and
     * the flags and icons go back to idle, so a tap after returning starts again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (voiceTips!=null){
            voiceTips.stop();
        }
        // The player and recorder are stopped directly first; the checks below then run the full
        // stop methods only for what was active, resetting its icon and flag.
        AudioPlayer.getInstance().release();
        AudioRecorder.getInstance().stopRecording();
        if (isRecording) {
            stopRecording();
        }
        if (isPlaying) {
            stopPlayback();
        }
        if (isPlayingRecord) {
            stopPlayRecord();
        }
    }
}
