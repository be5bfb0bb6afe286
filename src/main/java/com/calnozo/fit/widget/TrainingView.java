/*
 * Runs one exercise of a workout as a custom layout: it inflates its views, binds the current
 * action's name, position, video and target count from TrainingData, and drives everything from a
 * MillisCountdownTimer whose callbacks it receives. Work happens in two phases: in READY the timer
 * taken from the data runs a spoken 3-2-1 countdown, and when it finishes startAction swaps in a
 * new timer for the action's total time and switches to COUNTING. In COUNTING, ticks update the
 * count text, progress bar, voice cues and the TrainingListener. The playing and paused flags are
 * shared between clicks, the host's pause and resume calls, and the timer callbacks.
 * setTrainingData must run before any timer callback, since those read trainingData without null
 * checks.
 */
package com.calnozo.fit.widget;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnozo.fit.activity.ActionDetailActivity;
import com.calnozo.fit.activity.TrainActivity;
import com.calnozo.fit.activity.TrainPauseActivity;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.consent.MusicPlayer;
import com.calnozo.fit.engine.consent.TrainingEngineSetup;
import com.calnozo.fit.engine.consent.VolumeMonitor;
import com.calnozo.fit.engine.timer.CountdownTimer;
import com.calnozo.fit.engine.timer.MillisCountdownTimer;
import com.calnozo.fit.engine.tts.TtsManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.uimodel.TrainingData;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.utils.EnglishContextProvider;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.StringUtils;

import java.util.concurrent.TimeUnit;

/**
 * 训练页面
 */
public class TrainingView extends RelativeLayout implements View.OnClickListener, CountdownTimer.TimerListener {
    /**
     * Phase values: READY while the pre-start countdown runs, COUNTING while the action timer
     * runs. onStart, onTick and onFinish branch on them.
     */
    private static final int STATUS_READY = 1;
    private static final int STATUS_COUNTING = 2;
    private TrainingData trainingData;
    /**
     * The timer this view listens to: first the one supplied by the data, then the one created in
     * startAction.
     */
    private MillisCountdownTimer timer;
    /**
     * Whether playback should run. pause() clears it, and resume() sets it back only in READY, so
     * after a pause during COUNTING the timer stays paused until play is pressed.
     */
    private boolean playing = true;
    /**
     * Set by pause() and cleared by resume(). startAction checks it, so a timer created while
     * paused is not started.
     */
    private boolean paused = false;
    private VideoPlayerView videoPlayer;
    private ImageView playPauseButton;
    private TextView timeText;
    private TextView actionNameText;
    private TextView countDownText;
    private ImageView preButton;
    private TextView actionIndexText;
    private TextView totalCountText;
    private ProgressBar progressBar;
    private ImageView questionMarkButton;
    private TextView prepareCountDownText;
    private Animation countDownAnimation;
    /**
     * Highest rep number already spoken. tickCounting speaks only counts above it, so each rep is
     * announced once even though the timer ticks every 100 ms.
     */
    private int lastSpokenCount = 0;
    /**
     * Milliseconds per rep, from the action's per-time in seconds × 1000. It is the divisor for
     * rep counts in tickCounting and getTotalTime.
     */
    private float repDurationMs = 0;
    /**
     * Milliseconds completed in the counting phase, recomputed on every tick. It feeds the calorie
     * share and the saved action time, and stopTraining resets it to 0.
     */
    private long elapsedMs = 0;
    private int phase = STATUS_READY;
    private long lastTickTime = 0;
    /**
     * Video position captured when playback pauses. It is 0 when bindViews first passes it to the
     * player, and setTrainingData resets it to 0.
     */
    private int savedVideoPosition;
    private ImageView volumeButton;
    /**
     * Elapsed seconds or rep numbers that trigger an extra spoken phrase. Entry i pairs with
     * speechWords[i] and englishSpeechWords[i].
     */
    private int[] voicePoints;
    private String[] speechWords;
    private String[] englishSpeechWords;
    private TrainingListener listener;

    /**
     * Every constructor ends here, so views are inflated and the animation is loaded exactly once
     * per instance.
     */
    public TrainingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public TrainingView(Context context) {
        this(context, null);
    }

    public TrainingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize() {
        bindViews();
        initAnimation();
    }

    private void bindViews() {
        // Clears existing children before inflating into this layout, so binding again would not
        // stack a second copy of the views.
        removeAllViews();
        View root = LayoutInflater.from(getContext()).inflate(R.layout.training_view_layout, this);

        videoPlayer = root.findViewById(R.id.video_player);
        actionNameText = root.findViewById(R.id.tv_action_name);
        countDownText = root.findViewById(R.id.tv_time_count_down);
        playPauseButton = root.findViewById(R.id.iv_video_conrtorl);
        playing = true;
        preButton = root.findViewById(R.id.iv_pre);
        actionIndexText = root.findViewById(R.id.tv_action_index_1);
        totalCountText = root.findViewById(R.id.tv_action_index_2);
        progressBar = root.findViewById(R.id.progressbar);
        questionMarkButton = root.findViewById(R.id.iv_question_mark);
        volumeButton = root.findViewById(R.id.iv_volume_control);
        prepareCountDownText = root.findViewById(R.id.tv_prepare_count_down_time);
        timeText = root.findViewById(R.id.tv_time);

        videoPlayer.setStartPosition(savedVideoPosition);
        playPauseButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        questionMarkButton.setOnClickListener(this);
        actionNameText.setOnClickListener(this);
        root.findViewById(R.id.iv_next).setOnClickListener(this);
        root.findViewById(R.id.iv_close).setOnClickListener(this);
        volumeButton.setOnClickListener(this);
    }

    private void initAnimation() {
        countDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.training_count_down_time_anim);
    }

    /**
     * Resets per-action state and rebinds the views for a new action. Null data is ignored and the
     * previous action stays bound. repDurationMs must be set before bindTrainingInfo, because
     * getTotalTime divides by it; for example, a per-time of 2 gives 2000 ms.
     */
    public void setTrainingData(TrainingData newData) {
        if (newData == null) {
            return;
        }
        trainingData = newData;
        playing = true;
        savedVideoPosition = 0;
        lastSpokenCount = 0;
        repDurationMs = trainingData == null ? 0 : trainingData.getCurrentAction().getPerTime() * 1000;
        elapsedMs = 0;
        phase = STATUS_READY;
        listener = newData.getOnTrainCompleteListener();
        // The voice points and both word arrays are parsed here once per action, so
        // speakCountIfMatch only compares numbers during ticks.
        voicePoints = getVoicePoints();
        englishSpeechWords = splitSpeech(trainingData.getCurrentAction().getEnglishSpeechWords());
        speechWords = splitSpeech(trainingData.getCurrentAction().getSpeechWords());


        initTimer(newData);
        bindActionIndex(newData);
        bindVideo(newData);
        bindTrainingInfo(newData);
        updateVolumeIcon(VolumeMonitor.isMuted());
        setCountDownText(GONE, "");
        preloadPauseAd();
        // Registers on the shared VolumeMonitor instance so outside volume changes update the
        // icon. finish and stopTraining clear this listener.
        VolumeMonitor.getInstance().setListener(new VolumeMonitor.VolumeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                updateVolumeIcon(volume == 0);
            }
        });
        StatisticsManager.getInstance().operate(StatisticOperateCode.SHOW_YOUTUBE).setName(newData.getCurrentAction().getDefaultName()).upload();
    }

    private void preloadPauseAd() {
        // Asks AdManager to preload ad 4098 each time new data is bound.
        AdManager.getInstance().preloadAd(getContext(), 4098);
    }

    /**
     * The data's own timer drives the ready countdown. startAction replaces it with the
     * action timer.
     */
    private void initTimer(TrainingData data) {
        // Subscribing here routes the READY phase's onStart, onTick and onFinish from the data's
        // timer into this view. This method does not start that timer.
        timer = data.getMillisecondsTimer();
        timer.addListener(this);
    }

    /**
     * Acts only after pause(). In READY it forces playing, so the pre-start countdown always
     * continues; in COUNTING it keeps the user's last choice. The delayed updatePlayState applies
     * that state to the video and timer again and refreshes the button icon half a second later.
     */
    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        if (trainingData != null) {
            if (phase == STATUS_READY) {
                playing = true;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePlayState(playing);
                }
            }, 500);
            if (playing) {
                timer.start();
            } else {
                timer.pause();
            }
        }
    }

    /**
     * Marks the view as paused and stops the video and timer through updatePlayState. The icon
     * switches to the play image.
     */
    public void pause() {
        paused = true;
        playing = false;
        playPauseButton.setImageResource(R.drawable.ic_training_playing);
        updatePlayState(playing);
    }

    /**
     * Saves total spent time in whole seconds (for example, 125400 ms becomes 125) and adds this
     * action's elapsed milliseconds, then detaches the volume listener.
     */
    public void finish() {
        TrainingEngineSetup.saveSpendSeconds(TrainingEngineSetup.getSpendTime() / 1000);
        TrainingEngineSetup.addActionTime(elapsedMs);
        VolumeMonitor.getInstance().setListener(null);
    }

    @Override
    public void onStart() {
        // In READY the action is announced by voice. In COUNTING a sound is played only for timed
        // actions (type 0). Both paths reset the progress bar.
        if (phase == STATUS_READY) {
            announceAction();
        } else {
            playSoundIfTimed();
        }
        progressBar.setProgress(0);
    }

    private void announceAction() {
        String localText = buildSpeechText(false);
        String englishText = buildSpeechText(true);
        TtsManager.getInstance().speakLocalized(localText, englishText);
    }

    /**
     * Builds a "first" or "next" phrase, the action name and the rest text, taking strings from
     * English resources when english is true. This gives TtsManager both a local and an English
     * version.
     */
    private String buildSpeechText(boolean english) {
        Resources resources = english ? EnglishContextProvider.getEnglishResources() : getResources();
        StringBuilder builder = new StringBuilder()
                .append(resources.getString(
                        trainingData.isFirstAction() ? R.string.tts_read_first : R.string.tts_read_next
                ))
                .append(" ");
        Action action = trainingData.getCurrentAction();
        builder.append(trainingData == null ? "" : english
                ? action.getEnglishName()
                : action.getLocalName()
        ).append(" ");
        builder.append(buildRestText(resources));
        return builder.toString();
    }

    private void playSoundIfTimed() {
        if (trainingData.getCurrentAction().getActionType() == 0) {
            MusicPlayer.getInstance().play();
        }
    }

    @Override
    public void onTick(long total, long remaining, float percent, TimeUnit timeUnit) {
        if (phase == STATUS_READY) {
            onCountDown(remaining);
        } else {
            onTrainTick(total, remaining, percent);
        }
        TrainingEngineSetup.updateSpendTime(timer.getElapsedTime());
        timeText.setText(getSpendTimeStr());
    }

    /**
     * Formats total spent seconds as mm:ss below one hour and hh:mm:ss from one hour up. For
     * example, 42 gives "00:42", 75 gives "01:15" and 3725 gives "01:02:05".
     */
    private String getSpendTimeStr() {
        long spend = TrainingEngineSetup.getSpendTime() / 1000;
        String spendTime = "";
        if (spend < 60) {
            spendTime = "00:" + formatTwoDigits(spend);
        }else if (spend < 60 * 60) {
            long minutes = spend/60;
            long second = spend%60;
            spendTime = formatTwoDigits(minutes) + ":" + formatTwoDigits(second);
        }else {
            long hour = spend/3600;
            long minutes = spend%3600/60;
            long second = spend%3600%60;
            spendTime = formatTwoDigits(hour) + ":" + formatTwoDigits(minutes) + ":" + formatTwoDigits(second);
        }
        return spendTime;
    }

    private String formatTwoDigits(long number) {
        // Pads only values below 10: 7 gives "07", and 123 stays "123".
        return String.valueOf(number < 10 ? "0" + number : number);
    }

    private void onCountDown(long remaining) {
        announceCountDown(remaining);
    }

    /**
     * Acts only on ticks that land exactly on a whole second. At 3, 2 and 1 seconds left it speaks
     * the number and shows it with the animation; other seconds stay silent.
     */
    private void announceCountDown(long remaining) {
        if (remaining % 1000 != 0) {
            return;
        }
        long seconds = remaining / 1000;
        if (seconds == 3) {
            TtsManager.getInstance().speakResource(
                    R.string.tts_count_down_three
            );
            setCountDownText(VISIBLE, String.valueOf(seconds));
            prepareCountDownText.startAnimation(countDownAnimation);
        } else if (seconds == 2) {
            TtsManager.getInstance().speakResource(
                    R.string.tts_count_down_two
            );
            setCountDownText(VISIBLE, String.valueOf(seconds));
            prepareCountDownText.startAnimation(countDownAnimation);
        } else if (seconds == 1) {
            TtsManager.getInstance().speakResource(
                    R.string.tts_count_down_one
            );
            setCountDownText(VISIBLE, String.valueOf(seconds));
            prepareCountDownText.startAnimation(countDownAnimation);
        }
    }

    private void setCountDownText(int visibility, String text) {
        prepareCountDownText.setVisibility(visibility);
        prepareCountDownText.setText(text);
    }

    private void onTrainTick(long total, long remaining, float percent) {
        // Type 1 actions count reps and type 0 actions count seconds. Other types only update
        // elapsed time and progress.
        int actionType = trainingData.getCurrentAction().getActionType();
        if (actionType == 1) {
            tickCounting(total, remaining);
        } else if (actionType == 0) {
            tickTimed(total, remaining);
        }
        elapsedMs = total - remaining;

        // Progress is the timer's fraction scaled by 1000; for example, 0.25 becomes 250.
        progressBar.setProgress((int) (percent * 1000));
    }

    /**
     * Works only on whole-second ticks. Example: total 30000 and remaining 20000 give an elapsed
     * 10000, so newTotal is 30 and newRemaining is 19; the count text then shows 30 − 19 = 11.
     */
    private void tickTimed(long total, long remaining) {
        if ((total - remaining) % 1000 == 0) {
            long newTotal = total / 1000;
            long newRemaining = remaining / 1000 - 1;
            updateCountText(newTotal, newRemaining);
            speakTimedCues(newTotal, newRemaining);
            playTickIfTimed(newTotal, newRemaining);
            notifyProgress(newTotal, newRemaining);
        }
    }

    @Override
    public void onProgress(long total, long remaining, float percent, TimeUnit timeUnit) {
    }

    @Override
    public void onFinish() {
        // In READY the end of the countdown starts the action. In COUNTING, after 500 ms the
        // action is stopped and its results are saved before the listener moves on.
        if (phase == STATUS_READY) {
            startAction();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopTraining();
                    notifyNext();
                }
            }, 500);
        }
    }

    /**
     * Shows and speaks "go". One second later it switches to COUNTING, unsubscribes from the old
     * timer and creates a timer for the action's total time in milliseconds with a 100 ms
     * interval. The host is told about the new timer through onTimerChanged. The timer starts and
     * the video restarts only when the view is not paused.
     */
    private void startAction() {
        setCountDownText(VISIBLE, getContext().getString(R.string.prepare_go));
        TtsManager.getInstance().speakResource(
                R.string.tts_prepare_go
        );
        prepareCountDownText.startAnimation(countDownAnimation);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareCountDownText.setVisibility(GONE);
                phase = STATUS_COUNTING;
                detachTimer();
                timer = new MillisCountdownTimer((long) (trainingData.getCurrentAction().getTotalTime() * 1000), 100L);
                timer.addListener(TrainingView.this);
                notifyTimer(timer);
                if (!paused) {
                    timer.start();
                    videoPlayer.stop();
                    videoPlayer.start();
                }
            }
        }, 1000);
    }

    /**
     * Calories are saved before elapsedMs is reset, because getTrainCal and addActionTime both
     * read it.
     */
    private void stopTraining() {
        detachTimer();
        VolumeMonitor.getInstance().setListener(null);
        videoPlayer.stop();
        saveCalories();
        elapsedMs = 0;
    }

    /**
     * The same calorie value is passed to both addCalorie and saveCalorie, and the action's
     * elapsed milliseconds are added as well.
     */
    private void saveCalories() {
        float spacialCal = getTrainCal();
        TrainingEngineSetup.addCalorie(spacialCal);
        TrainingEngineSetup.saveCalorie(spacialCal);
        TrainingEngineSetup.addActionTime(elapsedMs);
    }

    /**
     * Counts reps from elapsed time; a non-positive rep duration disables it. Example: rep 2000
     * ms, total 30000 and non-symmetric give a totalCount of 15, and at 4100 ms elapsed the count
     * is (int) 2.05 + 1 = 3. Symmetric actions count half-reps: 1000 ms each, a totalCount of 30,
     * and a count of 5.
     */
    private void tickCounting(long total, long remaining) {
        if (repDurationMs <= 0) {
            return;
        }
        long interval = total - remaining;
        boolean isSymmetry = trainingData.getCurrentAction().getIsSymmetry() == 1;
        int count;
        if (isSymmetry) {
            count = (int) (interval / (repDurationMs / 2)) + 1;
        } else {
            count = (int) (interval / repDurationMs) + 1;
        }
        long totalCount;
        if (isSymmetry) {
            totalCount = ((int) (total / repDurationMs)) * 2;
        } else {
            totalCount = (int) (total / repDurationMs);
        }
        // Each count is spoken once and never beyond totalCount. If a voice point matches, that
        // phrase, prefixed with the number, replaces the plain number.
        if (count <= totalCount && count > lastSpokenCount) {
            lastSpokenCount = count;
            String spokenCount = String.valueOf(lastSpokenCount);
            if (!speakCountIfMatch(lastSpokenCount, spokenCount)) {
                TtsManager.getInstance().speak(spokenCount);
            }
            updateCountText(totalCount, totalCount - lastSpokenCount);
            // The remaining value reported to the host is one higher than the one shown; at count
            // 3 of 15, it shows 3 and reports 13.
            notifyProgress(totalCount, totalCount - lastSpokenCount + 1);
        }
    }

    /**
     * Shows total − remaining, capped at total. Timed actions get a trailing double quote as a
     * seconds mark. bindTotalTime passes (total, 0), so before starting it shows the full target,
     * such as "30\"" or "15".
     */
    private void updateCountText(long total, long remaining) {
        boolean isTimedAction = trainingData.getCurrentAction().getActionType() == 0;
        long interval = total - remaining;
        long showInterval;
        if (interval <= total) {
            showInterval = interval;
        } else {
            showInterval = total;
        }
        StringBuilder countText = new StringBuilder(String.valueOf(showInterval));
        if (isTimedAction) {
            countText.append("\"");
        }
        countDownText.setText(countText.toString());
    }

    /**
     * Elapsed seconds are checked against the voice points with no prefix. Then fixed cues are
     * spoken when 6, 3, 2 or 1 seconds remain.
     */
    private void speakTimedCues(long total, long remaining) {
        if (trainingData.getCurrentAction().getActionType() == 0) {
            speakCountIfMatch(total - remaining, null);
            if (remaining == 6) {
                TtsManager.getInstance().speakResource(R.string.tts_train_five_more_seconds);
            } else if (remaining == 3) {
                TtsManager.getInstance().speakResource(R.string.tts_count_down_three);
            } else if (remaining == 2) {
                TtsManager.getInstance().speakResource(R.string.tts_count_down_two);
            } else if (remaining == 1) {
                TtsManager.getInstance().speakResource(R.string.tts_count_down_one);
            }
        }
    }

    /**
     * The first voice point equal to value wins, but only if its index exists in both word arrays;
     * otherwise the search continues. Example: points [5,10] and words ["a","b"] with value 10
     * speak "b", or prefix + "," + "b". It returns true only when something was spoken.
     */
    private boolean speakCountIfMatch(long value, String prefix) {
        if (voicePoints == null) {
            return false;
        }
        int index = 0;
        for (int point : voicePoints) {
            if (point == value && englishSpeechWords.length > index && speechWords.length > index) {
                String englishText = prefix == null ? englishSpeechWords[index] : prefix + "," + englishSpeechWords[index];
                String localText = prefix == null ? speechWords[index] : prefix + "," + speechWords[index];
                TtsManager.getInstance().speakLocalized(localText, englishText);
                return true;
            }
            index++;
        }
        return false;
    }

    /**
     * For timed actions a sound plays on each whole-second tick, except when remaining equals
     * total.
     */
    private void playTickIfTimed(long total, long remaining) {
        if (trainingData.getCurrentAction().getActionType() == 0) {
            if (remaining != total) {
                MusicPlayer.getInstance().play();
            }
        }
    }

    /**
     * Only unsubscribes this view; the timer object itself is not stopped here.
     */
    private void detachTimer() {
        if (timer != null) {
            timer.removeListener(this);
        }
    }

    private void bindActionIndex(TrainingData trainingData) {
        // Shows the zero-based index as one-based: index 2 of 10 gives "3/" and "10".
        actionIndexText.setText((trainingData.getActionIndex() + 1) + "/");
        totalCountText.setText(String.valueOf(trainingData.getTotalActionCount()));
    }

    private void bindVideo(TrainingData data) {
        String videoPath = getVideoPath(data);
        // With no video path the player is hidden and never prepared.
        if (StringUtils.isEmpty(videoPath)) {
            videoPlayer.setVisibility(GONE);
        } else {
            videoPlayer.setVisibility(VISIBLE);
            String actionId = getActionId(data);
            videoPlayer.setVideo(videoPath, actionId);
            videoPlayer.prepare();
            videoPlayer.start();
        }
    }

    private void bindTrainingInfo(TrainingData trainingData) {
        bindActionName(trainingData);
        bindTotalTime();
        bindControls(trainingData);
        resetProgress();
    }

    private void updateVolumeIcon(boolean muted) {
        volumeButton.setImageResource(muted ? R.drawable.volume_close : R.drawable.volume_open);
    }

    private void bindActionName(TrainingData trainingData) {
        if (trainingData != null) {
            String actionName = trainingData.getCurrentAction().getLocalName();
            actionNameText.setText(actionName);
        }
    }

    private void bindTotalTime() {
        if (trainingData != null) {
            updateCountText(getTotalTime(), 0);
        }
    }

    /**
     * Rep actions return a rep count: 30 s at 2000 ms per rep gives 15, or 30 if symmetric. Other
     * actions return whole seconds from the action. Null data gives 0.
     */
    private long getTotalTime() {
        long totalTime;
        if (trainingData == null) {
            totalTime = 0;
        } else if (trainingData.getCurrentAction().getActionType() == 1) {
            boolean isSymmetry = trainingData.getCurrentAction().getIsSymmetry() == 1;
            float actionMilliTime = trainingData.getCurrentAction().getTotalTime() * 1000;
            if (isSymmetry) {
                totalTime = ((int) (actionMilliTime / repDurationMs)) * 2;
            } else {
                totalTime = (int) (actionMilliTime / repDurationMs);
            }
        } else {
            totalTime = trainingData.getCurrentAction().getTotalTimeInt();
        }
        return totalTime;
    }

    /**
     * Chooses the reps or seconds string and formats it with getTotalTime. With no data, it uses
     * the seconds form with 0.
     */
    private String buildRestText(Resources resources) {
        if (trainingData == null) {
            return resources.getString(R.string.tts_rest_second_time, 0);
        }
        long totalTime = getTotalTime();
        String restText;
        if (trainingData.getCurrentAction().getActionType() == 1) {
            restText = resources.getString(R.string.tts_rest_speak_second_reps, totalTime);
        } else {
            restText = resources.getString(R.string.tts_rest_second_time, totalTime);
        }
        return restText;
    }

    private void bindControls(TrainingData trainingData) {
        playPauseButton.setImageResource(
                playing ? R.drawable.ic_training_pause : R.drawable.ic_training_playing
        );
        preButton.setImageResource(
                trainingData.getActionIndex() == 0 ? R.drawable.ic_training_pre_default
                        : R.drawable.ic_training_pre
        );
        // On the first action the previous button has its click listener removed, which overrides
        // the one set in bindViews.
        preButton.setOnClickListener(trainingData.getActionIndex() == 0 ? null : this);
    }

    private void resetProgress() {
        progressBar.setProgress(0);
    }

    private String getVideoPath(TrainingData trainingData) {
        String videoPath = null;
        if (trainingData != null) {
            Action action = trainingData.getCurrentAction();
            if (action != null) {
                videoPath = action.getActionVideoFilePath();
            }
        }
        return videoPath;
    }

    private String getActionId(TrainingData trainingData) {
        String actionId;
        if (trainingData == null) {
            actionId = "";
        } else {
            Action action = trainingData.getCurrentAction();
            actionId = action == null ? "" : action.getId();
        }
        return actionId;
    }

    @Override
    public void onClick(View v) {
        // The next button is debounced by AppUtils.isFastClick, and the position it reports is
        // one-based. Pausing opens TrainPauseActivity; the casts require the view to sit inside a
        // TrainActivity. The volume button flips the global mute flag, updates the icon and saves
        // the flag.
        switch (v.getId()){
            case R.id.iv_pre :
                previousAction();
                break;
            case R.id.iv_next :
                if(!AppUtils.isFastClick()) {
                    skipAction();
                    if (trainingData != null) {
                        StatisticsManager.getInstance().operate(StatisticOperateCode.CLICK_SKIP_TRAINING).setPosition(String.valueOf(trainingData.getActionIndex() + 1)).upload();
                    }
                }
                break;
            case R.id.iv_video_conrtorl:
            case R.id.iv_play:
                playing = !playing;
                updatePlayState(playing);
                if (!playing && trainingData != null) {
                    TrainPauseActivity.startTrainPause((Activity) getContext(), trainingData.getCourse(),
                            trainingData.getActionList(), trainingData.getActionIndex(),
                            trainingData.getCurrentAction().getLocalName(), ((TrainActivity) getContext()).getCurrentSectionIndex());
                    StatisticsManager.getInstance().operate(StatisticOperateCode.CLICK_PAUSE_TRAINING).setName(trainingData.getCurrentAction().getDefaultName()).upload();
                }
                break;
            case R.id.iv_close:
                if (trainingData != null && trainingData.getOnCloseListener() != null) {
                    trainingData.getOnCloseListener().onExit();
                }
                break;
            case R.id.iv_volume_control :
                boolean muted = !VolumeMonitor.isMuted();
                updateVolumeIcon(muted);
                VolumeMonitor.setMuted(muted);
                VolumeMonitor.saveMuted(muted);
                StatisticsManager.getInstance().operate(muted ? StatisticOperateCode.MUTE_CLICK : StatisticOperateCode.UNMUTE_CLICK).setEntrance("12").upload();
                break;
            case R.id.iv_question_mark :
            case R.id.tv_action_name:
                if (trainingData != null) {
                    ActionDetailActivity.start((Activity)getContext(), 2, trainingData.getCourse(),
                            trainingData.getActionList(), trainingData.getActionIndex());
                }
                StatisticsManager.getInstance().operate(StatisticOperateCode.DETAIL_CLICK).setEntrance("6").upload();
                break;
        }
    }

    /**
     * Starts or pauses both the video and the timer together, then shows the pause icon while
     * playing and the play icon otherwise.
     */
    private void updatePlayState(boolean isPlaying) {
        if (isPlaying) {
            resumePlayback();
        } else {
            pausePlayback();
        }
        playPauseButton.setImageResource(
                isPlaying ? R.drawable.ic_training_pause : R.drawable.ic_training_playing
        );
    }

    private void pausePlayback() {
        videoPlayer.pause();
        // The position is read after pausing, so it matches the frame left on screen.
        savedVideoPosition = videoPlayer.getCurrentPosition();
        if (timer != null) {
            timer.pause();
        }
    }

    private void resumePlayback() {
        videoPlayer.resume();
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * Stopping first saves the partial action's calories and time before the host switches
     * actions.
     */
    private void previousAction() {
        stopTraining();
        notifyPrevious();
    }

    private void skipAction() {
        stopTraining();
        notifySkip();
    }

    /**
     * Pauses the video and timer without clearing playing, so resumeIfPlaying can restore the same
     * state.
     */
    public void pauseIfPlaying() {
        if (playing) {
            updatePlayState(false);
        }
    }

    public void resumeIfPlaying() {
        if (playing) {
            updatePlayState(true);
        }
    }

    /**
     * Unlike resumeIfPlaying, this sets playing first, so it also restarts after a user pause.
     */
    public void startPlaying() {
        playing = true;
        updatePlayState(playing);
    }

    /**
     * The day's calories are used if present, otherwise the course's. They are split evenly across
     * actions and scaled by the fraction done. Example: 120 kcal over 10 actions gives 12 per
     * action, and 15000 ms of a 30 s action gives 6. Reaching or passing the full time gives 12.
     */
    private float getTrainCal() {
        if (trainingData != null && trainingData.getCurrentAction() != null) {
            float actionMillis = trainingData.getCurrentAction().getTotalTime() * 1000;
            int totalCal;
            if (trainingData.getTrainingDay() != null) {
                totalCal = trainingData.getTrainingDay().getCalorie();
            } else if (trainingData.getCourse() != null) {
                totalCal = trainingData.getCourse().getCalorie();
            } else {
                totalCal = 0;
            }
            int totalAction = trainingData.getActionList().size();
            LogUtils.debug("caibingyuan", "totalCal = " + totalCal);
            if (totalCal == 0 || totalAction == 0) {
                return 0;
            }
            float perActionCal = totalCal * 1.0f / totalAction;
            LogUtils.debug("caibingyuan", "perCal = " + perActionCal);
            if (elapsedMs >= actionMillis) {
                return perActionCal;
            }
            return perActionCal * elapsedMs / actionMillis;
        }
        return 0;
    }

    /**
     * Parses semicolon-separated integers, trimming spaces: "5; 10;20" gives [5,10,20]. An empty
     * string or any entry that is not a number gives null, which turns off voice-point cues.
     */
    private int[] getVoicePoints() {
        int[] voicePoints = null;
        String currentVoicePoint = trainingData.getCurrentAction().getSpeechPoint();
        if (!StringUtils.isEmpty(currentVoicePoint)) {
            String[] currentVoicePoints = null;
            try {
                currentVoicePoints = currentVoicePoint.split(";");
            }catch (Exception e){
            }
            if (currentVoicePoints != null && currentVoicePoints.length != 0) {
                voicePoints = new int[currentVoicePoints.length];
                int index = 0;
                try {
                    for(String point : currentVoicePoints) {
                        voicePoints[index ++] = Integer.valueOf(point.trim());
                    }
                }catch (NumberFormatException e) {
                    voicePoints = null;
                }
            }
        }
        return voicePoints;
    }

    /**
     * An empty source gives a zero-length array, so the length checks in speakCountIfMatch fail
     * and no phrase is spoken.
     */
    private String[] splitSpeech(String source) {
        String[] newPoints = null;
        if(StringUtils.isEmpty(source)){
            newPoints = new String[0];
        }else {
            try {
                newPoints = source.split(";");
            }catch (Exception e){
            }
        }
        return newPoints;
    }

    /**
     * Each notify helper does nothing when the data supplied no listener.
     */
    private void notifyNext() {
        if (listener != null) {
            listener.onNext();
        }
    }

    private void notifyPrevious() {
        if (listener != null) {
            listener.onPrevious();
        }
    }

    private void notifySkip() {
        if (listener != null) {
            listener.onSkip();
        }
    }

    private void notifyProgress(long total, long remaining) {
        if (listener != null) {
            listener.onProgress(total, remaining);
        }
    }

    private void notifyTimer(MillisCountdownTimer timer){
        if(listener != null){
            listener.onTimerChanged(timer);
        }
    }

    /**
     * Callbacks to the host. onTimerChanged lets it follow the switch to the action timer.
     * onProgress receives seconds for timed actions and reps for rep actions.
     */
    public interface TrainingListener {
        void onPrevious();

        void onNext();

        void onSkip();

        void onProgress(long total, long remaining);

        void onTimerChanged(MillisCountdownTimer newTimer);
    }
}
