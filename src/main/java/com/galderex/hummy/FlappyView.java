/*
 * Runs a vertical bee game on a SurfaceView. arrange builds one level from the Map strings (cacti,
 * flower leaves, clouds, counters and the bee) and starts a GameTimer thread. Each repaint call
 * moves the bee by the current control flags, scrolls obstacles down once the bee climbs past
 * mid-screen, checks collisions and then draws. Lost lives, an empty-handed timeout or an expired
 * clock all go through takeDecision, which either shows the level dialog or runs playDead on its
 * own thread, which then shows it. Flags, counters and drawings are shared without locks between
 * repaint's caller, the timer thread, the death thread and the main-thread Handlers.
 */
package com.galderex.hummy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FlappyView extends SurfaceView implements SurfaceHolder.Callback, FScreen {
    /**
     * Filled behind every frame; arrange reloads it from Map for currentLevel.
     */
    private int levelColor = Color.BLUE;
    private Paint paint;
    private SurfaceHolder mSurfaceHolder;
    /**
     * The first two level-map entries set the cactus and leaf counts; clouds always holds 5.
     */
    private Drawing[] cactus, leaf, clouds;
    private Bee bee;
    private Drawing time_counter, flower_counter, bee_counter, gameOver, stage_status;
    private GameTimer gameTimer;
    private Context context;
    private int currentLevel = 0;
    private Bitmap bg = null;
    private boolean isGameOver = false;
    private boolean isGameStarted = false;
    private int collectedFlowers = 0;
    /**
     * Starts true so repaint does no game updates until arrange clears it.
     */
    private boolean isGameEnded = true;
    /**
     * Keeps playDead from starting a second death animation while one is running.
     */
    private boolean deadRunning = false;
    private BirdActivity activity;

    // controls
    private boolean leafInteracted = false;
    /**
     * Side of the leaf the bee is touching, set by the leaf collision loop in repaint. The bottom
     * flags stop the bee climbing and the top flags stop it falling.
     */
    private boolean LEAF_BOTTOM_LEFT = false, LEAF_BOTTOM_RIGHT = false, LEAF_TOP_LEFT = false,
            LEAF_TOP_RIGHT = false;

    private boolean surfaceCreated = false;
    /**
     * Set through setSurfaceSize. Half of mCanvasHeight is the scroll threshold, and mCanvasWidth
     * is where the death slide stops.
     */
    private int mCanvasWidth = 0, mCanvasHeight = 0;
    /**
     * Set by the control methods and cleared together by clearAngle. repaint tests right, then
     * left, then up, so only one acts per frame.
     */
    private boolean rightAngle = false, leftAngle = false, moveUp = false;
    private MusicManager musicManager;
    /**
     * Written once a second by GameTimer and read by repaint for the HUD and by the level dialog.
     */
    private int minutes_left = 0, seconds_left = 0;
    private final int totalBees = 5;
    /**
     * Lives. One is lost on falling off the bottom, on hitting a cactus, or when time runs out
     * with no flowers.
     */
    private int beesLeft = totalBees;
    /**
     * Either flag freezes game updates in repaint; arrange clears both.
     */
    private boolean stageFailed = false, isLevelComplete = false;

    /**
     * Only registers for surface callbacks; the level is not built until surfaceChanged calls
     * arrange.
     */
    public FlappyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        this.context = context;
        paint = new Paint();
        levelColor = Map.getLevelBackgroundColor(currentLevel);
        musicManager = new MusicManager(context);
    }

    public void setActivity(BirdActivity a) {
        this.activity = a;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.drawColor(levelColor);
            int i;
            for (i = 0; i < clouds.length; i++)
                clouds[i].drawBitmap(canvas);

            for (i = 0; i < cactus.length; i++)
                cactus[i].drawBitmap(canvas);

            for (i = 0; i < leaf.length; i++)
                leaf[i].drawBitmap(canvas);

            bee.drawBitmap(canvas);

            if (isGameOver)
                gameOver.drawBitmap(canvas);

            flower_counter.drawBitmap(canvas);
            time_counter.drawBitmap(canvas);
            bee_counter.drawBitmap(canvas);

            // Non-null only while playDead shows the stage-failed banner.
            if (stage_status != null) {
                stage_status.drawBitmap(canvas);
            }

        } catch (Throwable x) {
        }
    }

    @Override
    public void repaint() {
        if (surfaceCreated) {
            Canvas c = null;
            try {
                c = mSurfaceHolder.lockCanvas();
                if (c != null) {
                    if (!isGameOver && !deadRunning && !isGameEnded && !stageFailed
                            && !isLevelComplete) {
                        // Before gameStarted is called, the bee only flaps in place.
                        if (!isGameStarted) {
                            bee.fly();
                        } else {
                            if (rightAngle) {
                                // Moves 5 px right only if the bee's right edge stays inside the
                                // canvas. For example, with width 1080, x 1000 and bee width 80,
                                // 1000+80+5=1085 is not below 1080, so the bee does not move.
                                if (bee.getDrawingWidth() + bee.getX() + 5 < BeeUtil.canvasWidth) {
                                    bee.setX(bee.getX() + 5);
                                }
                            }

                            else if (leftAngle) {
                                if (bee.getX() - 5 >= 0) {
                                    bee.setX(bee.getX() - 5);
                                }
                            }

                            else if (moveUp) {
                                bee.fly();
                                // Touching the underside of a leaf blocks climbing. At or above
                                // half height the obstacles move down instead of the bee, so the
                                // bee stays near mid-screen while the level scrolls. Below that
                                // point the bee itself rises 5 px per frame.
                                if (!LEAF_BOTTOM_LEFT && !LEAF_BOTTOM_RIGHT) {
                                    if (bee.getY() <= mCanvasHeight / 2) {
                                        for (int i = 0; i < cactus.length; i++) {
                                            cactus[i].moveDown();
                                        }
                                        for (int i = 0; i < leaf.length; i++) {
                                            leaf[i].moveDown();
                                        }

                                    }
                                    else {
                                        bee.setY(bee.getY() - 5);
                                    }
                                }

                            } else {
                                // With no input the bee sinks 3 px per frame unless it is resting
                                // on top of a leaf.
                                bee.dontFly();
                                if (!LEAF_TOP_LEFT && !LEAF_TOP_RIGHT) {
                                    bee.setY(bee.getY() + 3);
                                    // Reaching the bottom costs a life. takeDecision then sets
                                    // stageFailed or isGameOver, which freezes updates from the
                                    // next frame.
                                    if (bee.getY() >= BeeUtil.canvasHeight) {
                                        // it fell
                                        beesLeft--;
                                        bee_counter.setText(beesLeft + "");
                                        takeDecision();

                                    }
                                }

                                // While the bee is on a leaf it keeps its flapping animation.
                                if (leafInteracted) {
                                    bee.fly();
                                }
                            }
                        }

                        // Check for collision with cactus
                        for (int i = 0; i < cactus.length; i++) {
                            if (cactus[i].intersects(bee.getRect())) {
                                beesLeft--;
                                bee_counter.setText(beesLeft + "");
                                takeDecision();
                                break;
                            }
                        }

                        // Check for collision with leaf and flower
                        for (int i = 0; i < leaf.length; i++) {
                            if (leaf[i].intersects(bee.getRect())) {

                                // A flower counts only when the bee's x is past the middle of the
                                // leaf and the leaf still shows its flower. showAlternative then
                                // swaps in the plain leaf, so the same flower cannot count twice.
                                if (bee.getX() > leaf[i].getX() + leaf[i].getDrawingWidth() / 2
                                        && !leaf[i].isShowingAlternate()) {

                                    if (!leaf[i].isShowingAlternate()) {
                                        collectedFlowers++;
                                        leaf[i].showAlternative();
                                        flower_counter.setText(collectedFlowers + "");
                                        // The sound is posted to playSoundHandler, so the
                                        // SoundPool and MediaPlayer work runs on that Handler's
                                        // Looper thread rather than in the repaint caller.
                                        Message msg = playSoundHandler.obtainMessage();
                                        Bundle b = new Bundle();
                                        b.putInt("SOUNDID", R.raw.beep);
                                        msg.setData(b);
                                        playSoundHandler.sendMessage(msg);
                                    }
                                }

                                // Store the Line of Collision
                                else if (leaf[i].getInteractionDirection(bee) == Drawing.BOTTOM_LEFT) {
                                    LEAF_BOTTOM_LEFT = true;
                                    LEAF_BOTTOM_RIGHT = false;
                                    LEAF_TOP_LEFT = false;
                                    LEAF_TOP_RIGHT = false;
                                    leafInteracted = true;
                                    break;
                                }

                                else if (leaf[i].getInteractionDirection(bee) == Drawing.BOTTOM_RIGHT) {
                                    LEAF_BOTTOM_LEFT = false;
                                    LEAF_BOTTOM_RIGHT = true;
                                    LEAF_TOP_LEFT = false;
                                    LEAF_TOP_RIGHT = false;
                                    leafInteracted = true;
                                    break;
                                }

                                else if (leaf[i].getInteractionDirection(bee) == Drawing.TOP_LEFT) {
                                    LEAF_BOTTOM_LEFT = false;
                                    LEAF_BOTTOM_RIGHT = false;
                                    LEAF_TOP_LEFT = true;
                                    LEAF_TOP_RIGHT = false;
                                    leafInteracted = true;
                                    break;
                                }

                                else if (leaf[i].getInteractionDirection(bee) == Drawing.TOP_RIGHT) {
                                    LEAF_BOTTOM_LEFT = false;
                                    LEAF_BOTTOM_RIGHT = false;
                                    LEAF_TOP_LEFT = false;
                                    LEAF_TOP_RIGHT = true;
                                    leafInteracted = true;
                                    break;
                                }

                                else {
                                    // The leaf is touched but no side matched, so the flags keep
                                    // their earlier values.
                                    break;
                                }

                            }

                            else {
                                // Leaves visited without contact clear every contact flag. Flags
                                // set on a touched leaf survive only because the loop breaks
                                // there.
                                leafInteracted = false;
                                LEAF_TOP_RIGHT = false;
                                LEAF_TOP_LEFT = false;
                                LEAF_BOTTOM_RIGHT = false;
                                LEAF_BOTTOM_LEFT = false;
                            }
                        }

                        // update the end element
                        BeeUtil.endElementY = 1000;
                        for (int i = 0; i < leaf.length; i++) {
                            if (leaf[i].getY() < BeeUtil.endElementY) {
                                BeeUtil.endElementY = leaf[i].getY();
                            }
                        }
                        for (int i = 0; i < cactus.length; i++) {
                            if (cactus[i].getY() < BeeUtil.endElementY) {
                                BeeUtil.endElementY = cactus[i].getY();
                            }
                        }

                        BeeUtil.endElementY -= cactus[0].getDrawingHeight() * 2;

                        // counter
                        time_counter.setText(minutes_left + ":" + seconds_left);

                    }
                    onDraw(c);
                }

            } finally {
                if (c != null) {
                    mSurfaceHolder.unlockCanvasAndPost(c);
                }
            }
        }
    }

    private void playDead() {
        // At most one death animation runs at a time. The thread stops the music and places the
        // stage-failed banner unless the game is over. It then queues the fall sound and slides
        // the bee right 2 px every 10 ms until it passes the canvas width. For example, from x 500
        // on a 1080-wide canvas that is 290 steps, about 2.9 s. Last, it clears the banner and
        // asks for the level dialog.
        if (!deadRunning) {
            Thread t = new Thread() {
                public void run() {
                    deadRunning = true;
                    musicManager.stop();
                    if (!isGameOver) {
                        stage_status = new Drawing(context, R.drawable.stage_failed, false);
                        stage_status.setPoints(BeeUtil.canvasWidth / 2
                                - stage_status.getDrawingWidth() / 2, BeeUtil.canvasHeight / 3);
                    }

                    Message msg = playSoundHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putInt("SOUNDID", R.raw.fall);
                    msg.setData(b);
                    playSoundHandler.sendMessage(msg);
                    try {
                        while (bee.getX() < mCanvasWidth) {
                            bee.setX(bee.getX() + 2);
                            try {
                                sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Throwable e) {
                    }
                    deadRunning = false;
                    stage_status = null;
                    showLevelDialog();
                }
            };
            t.start();
        }

    }

    public void setSurfaceSize(int width, int height) {
        // synchronized to make sure these all change atomically
        synchronized (mSurfaceHolder) {
            mCanvasWidth = width;
            mCanvasHeight = height;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        BeeUtil.trace("Surface", "Changed........");
        arrange(holder, false);
    }

    /**
     * isRestart true keeps flowers, lives and the end and over flags, which restartGame relies on;
     * false resets them. The code then drops all level objects and records the canvas size in the
     * static BeeUtil fields. After that it builds the HUD, centres the bee, places the map, adds
     * clouds and restarts the timer and music.
     */
    private void arrange(SurfaceHolder holder, boolean isRestart) {
        setSurfaceSize(holder.getSurfaceFrame().right, holder.getSurfaceFrame().bottom);
        levelColor = Map.getLevelBackgroundColor(currentLevel);
        isLevelComplete = false;
        stageFailed = false;
        if (!isRestart) {
            collectedFlowers = 0;
            beesLeft = totalBees;
            isGameEnded = false;
            isGameOver = false;
        }

        leaf = null;
        cactus = null;
        bee = null;
        clouds = null;
        seconds_left = 0;
        minutes_left = 0;
        bee = null;
        bee_counter = null;
        flower_counter = null;
        time_counter = null;
        stage_status = null;
        System.gc();

        // These static sizes bound the bee's moves in repaint and position playDead's banner. They
        // must be set before anything below is placed.
        BeeUtil.canvasWidth = holder.getSurfaceFrame().right;
        BeeUtil.canvasHeight = holder.getSurfaceFrame().bottom;

        bee_counter = new Drawing(context, R.drawable.bee_counter, false);
        bee_counter.setText("" + beesLeft);
        time_counter = new Drawing(context, R.drawable.counter, false);
        // Placeholder text only; repaint overwrites it every frame from the timer values.
        time_counter.setText("01:40");

        flower_counter = new Drawing(context, R.drawable.f_counter, false);
        flower_counter.setPoints(10, 10);

        time_counter.setPoints(BeeUtil.canvasWidth / 2 - time_counter.getDrawingWidth() / 2, 10);
        bee_counter.setPoints(BeeUtil.canvasWidth - bee_counter.getDrawingWidth() - 10, 10);

        bee = new Bee(context);
        bee.setPoints(BeeUtil.canvasWidth / 2 - bee.getDrawingWidth() / 2, BeeUtil.canvasHeight / 2);

        // As read here, entry 0 is the cactus count, entry 1 is the leaf count, and later entries
        // are rows of C, S and F characters.
        String[] levelMap = Map.getLevel(currentLevel);

        for (int i = 0; i < levelMap.length; i++) {
            if (i == 0) {
                cactus = new Drawing[Integer.parseInt(levelMap[i])];
                for (int j = 0; j < cactus.length; j++) {
                    cactus[j] = new Drawing(context, R.drawable.cactus, false);
                    cactus[j].setScreenHeight(holder.getSurfaceFrame().bottom);
                }

            } else if (i == 1) {
                leaf = new Drawing[Integer.parseInt(levelMap[i])];
                for (int j = 0; j < leaf.length; j++) {
                    leaf[j] = new Drawing(context, R.drawable.flower_leaf, false);
                    leaf[j].setAlternative(R.drawable.leaf);
                    leaf[j].setScreenHeight(holder.getSurfaceFrame().bottom);
                }
            } else
                break;
        }

        // Every level needs at least one leaf and one cactus, since their sizes come from index 0.
        int flower_width = leaf[0].getDrawingWidth();
        int cactus_height = cactus[0].getDrawingHeight();
        int cactus_width = cactus[0].getDrawingWidth();

        // Rows are placed from the last map entry upward. The last row sits at -cactus_height,
        // just above the screen, and earlier rows sit further up, to be scrolled in by moveDown.
        int startY = -cactus_height;
        int startX = 2;
        int fCounter = 0, cCounter = 0;
        for (int i = levelMap.length - 1; i >= 2; i--) {
            String s = levelMap[i];

            for (int j = 0; j < s.length(); j++) {
                // C places the next cactus and advances one cactus width. S leaves a cactus-width
                // gap. F places the next leaf and advances one flower width. Other characters are
                // ignored. The C and F letters must not outnumber entries 0 and 1, or the indexes
                // run past the arrays.
                if (s.charAt(j) == 'C') {
                    cactus[cCounter].setPoints(startX, startY);
                    cCounter++;
                    startX += cactus_width;
                }

                if (s.charAt(j) == 'S') {
                    startX += cactus_width;
                }

                if (s.charAt(j) == 'F') {
                    leaf[fCounter].setPoints(startX, startY);
                    fCounter++;
                    startX += flower_width;
                }
            }
            // increase the height
            startY = startY - (cactus_height * 2) - (cactus_height / 4);
            // Later rows start at x 0, while the first row starts at 2.
            startX = 0;
        }

        // assign the clouds
        clouds = new Drawing[5];
        // Each cloud sits in its own sixth of the height; with height 1200, blockH is 200 and
        // clouds sit at y 200 to 1000.
        int blockH = holder.getSurfaceFrame().bottom / 6;

        for (int i = 0; i < 5; i++) {
            // Even indexes are small clouds set 10 px from the right edge. Odd ones are big clouds
            // offset from the left by half the small cloud's width. clouds[0] always exists by
            // then because index 0 is even.
            if (i % 2 == 0) {
                clouds[i] = new Drawing(context, R.drawable.cloude_small, false);
                clouds[i].setPoints(holder.getSurfaceFrame().right
                        - clouds[i].getDrawingWidth() - 10, (i + 1) * blockH);
            } else {
                clouds[i] = new Drawing(context, R.drawable.cloude_big, false);
                clouds[i].setPoints(clouds[0].getDrawingWidth() / 2, (i + 1) * blockH);
            }

        }

        gameOver = new Drawing(context, R.drawable.game_over, false);
        gameOver.setPoints(holder.getSurfaceFrame().right / 2 - gameOver.getDrawingWidth() / 2,
                holder.getSurfaceFrame().bottom / 2 - gameOver.getDrawingHeight() / 2);

        // Set here as well so repaint can draw as soon as arrange finishes.
        surfaceCreated = true;

        // A Thread can start only once, so each arrange makes a new timer. The old one only has
        // its flag cleared and ends after its current sleep.
        if (gameTimer != null) {
            gameTimer.stopMe();
            gameTimer = null;
        }
        gameTimer = new GameTimer();
        gameTimer.startMe();

        if (BeeUtil.isSoundON) {
            musicManager.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        BeeUtil.trace("Surface", "Created........");
        surfaceCreated = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        BeeUtil.trace("Surface", "Destryed........");
        // With surfaceCreated false, repaint does nothing until the surface returns.
        surfaceCreated = false;
        releaseAll();
    }

    public void gameStarted() {
        // Until this is called, and again after pause, repaint only flaps the bee in place.
        isGameStarted = true;
    }

    /**
     * Created during construction, so it runs on that thread's Looper. Messages carry the raw
     * resource id under SOUNDID.
     */
    private Handler playSoundHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            soundPlay(msg.getData().getInt("SOUNDID"));
        }
    };

    private void soundPlay(int soundID) {
        // Builds a new SoundPool and a new MediaPlayer for each effect and starts both on the same
        // resource. Any failure is silently ignored.
        if (BeeUtil.isSoundON) {
            try {
                final SoundPool sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
                sp.play(sp.load(context, soundID, 1), 1, 1, 0, 0, 1);
                MediaPlayer mPlayer = MediaPlayer.create(context, soundID);
                // The player and the pool are released once the effect has played.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        sp.release();
                    }
                });
                mPlayer.start();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Countdown thread. Each second it shows remainingSeconds as minutes and seconds, then
     * decrements it. At 0:0 the level counts as complete only if flowers were collected; otherwise
     * it costs a life. Either way the outcome goes to takeDecision.
     */
    private class GameTimer extends Thread {
        boolean timerRunning = false;
        private int minutes = 2;
        /**
         * 2 minutes gives 120 seconds. The first tick shows 2:0, so 0:0 is reached after 121
         * ticks.
         */
        int remainingSeconds = minutes * 60;

        public GameTimer() {
            timerRunning = false;
        }

        public void startMe() {
            if (!timerRunning) {
                timerRunning = true;
                minutes_left = minutes;
                seconds_left = 0;
                remainingSeconds = minutes * 60;
                // This guard stops a repeat start on the same instance.
                start();
            }
        }

        public void stopMe() {
            // Only clears the flag. The thread still wakes from its current sleep and writes one
            // more time value before the loop exits.
            timerRunning = false;
        }

        public void run() {
            while (timerRunning) {
                try {
                    sleep(1000);
                    minutes_left = remainingSeconds / 60;
                    seconds_left = remainingSeconds % 60;

                    if (minutes_left == 0 && seconds_left == 0) {
                        timerRunning = false;
                        isLevelComplete = true;
                        if (collectedFlowers == 0) {
                            beesLeft--;
                            bee_counter.setText(beesLeft + "");
                            isLevelComplete = false;
                        }
                        takeDecision();
                    }
                    remainingSeconds--;

                } catch (Throwable e) {
                    timerRunning = false;
                }
            }
        }

    }

    /**
     * Clears all three movement flags and levels the bee.
     */
    public void clearAngle() {
        moveUp = false;
        leftAngle = false;
        rightAngle = false;
        bee.setAngle(0);
    }

    public void makeRightAngle() {
        // The flag stays set until clearAngle, and if both angles are set only right applies.
        bee.setAngle(45);
        rightAngle = true;
    }

    public void makeLeftAngle() {
        leftAngle = true;
        bee.setAngle(-45);
    }

    public void moveUp() {
        moveUp = true;
    }

    /**
     * Keeps the dialog from being filled twice. Restart and next clear it; exit leaves it set.
     */
    boolean popupAppeared = false;

    public void showLevelDialog() {
        // Called from the death and timer threads. Posting moves the view work onto the Handler's
        // Looper thread.
        showLevelDHandler.sendMessage(showLevelDHandler.obtainMessage());
    }

    Handler showLevelDHandler = new Handler() {
        // Fills the popup from the current counts, saves a beaten best score and hides the game
        // controls. It also sets fresh listeners on the restart, exit and next buttons each time
        // it opens.
        public void handleMessage(android.os.Message msg) {
            if (!popupAppeared) {
                final RelativeLayout dialog = (RelativeLayout) activity
                        .findViewById(R.id.popupScreen);
                dialog.setVisibility(View.VISIBLE);

                TextView b = (TextView) activity.findViewById(R.id.leftBeeCounterTxt);
                b.setText("" + beesLeft);

                TextView t = (TextView) activity.findViewById(R.id.leftTimeCounterTxt);
                t.setText(minutes_left + ":" + seconds_left);

                TextView s = (TextView) activity.findViewById(R.id.scoreCounterTxt);
                s.setText("" + collectedFlowers);

                ImageView ns = (ImageView) activity.findViewById(R.id.newScoreImg);
                // The best score is saved before bestCounterTxt reads it, so that field shows the
                // new score.
                if (collectedFlowers > BeeUtil.getUserBestScore(context)) {
                    ns.setVisibility(View.VISIBLE);
                    BeeUtil.saveBestScore(context, collectedFlowers);
                } else {
                    ns.setVisibility(View.GONE);
                }

                TextView bs = (TextView) activity.findViewById(R.id.bestCounterTxt);
                bs.setText("" + BeeUtil.getUserBestScore(context));

                popupAppeared = true;
                activity.invisibleControls();

                ImageView restartBtn = (ImageView) dialog.findViewById(R.id.restartButton);
                restartBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // After game over a restart resets flowers and lives. After a lost bee
                        // they are kept, and arrange(true) rebuilds the same level with them.
                        if (isGameOver) {
                            collectedFlowers = 0;
                            beesLeft = totalBees;
                            isGameEnded = false;
                            isGameOver = false;
                        }
                        activity.visibleControls();
                        popupAppeared = false;
                        dialog.setVisibility(View.GONE);
                        restartGame();
                    }
                });

                ImageView exitBtn = (ImageView) dialog.findViewById(R.id.exitButton);
                exitBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.visibleControls();
                        dialog.setVisibility(View.GONE);
                        activity.finish();
                    }
                });

                ImageView nextLevelBtn = (ImageView) dialog.findViewById(R.id.nextButton);
                // Next appears only when the timer ran out with flowers collected.
                if (isLevelComplete) {
                    nextLevelBtn.setVisibility(View.VISIBLE);
                } else {
                    nextLevelBtn.setVisibility(View.GONE);
                }

                nextLevelBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.visibleControls();
                        popupAppeared = false;
                        dialog.setVisibility(View.GONE);
                        // Moving to the next level runs a full arrange, which resets flowers and
                        // lives.
                        currentLevel++;
                        arrange(getHolder(), false);
                    }
                });
            }
        };
    };

    private void restartGame() {
        arrange(getHolder(), true);
    }

    /**
     * Stops the timer and music and drops every level object. beesLeft and currentLevel are left
     * as they are.
     */
    private void releaseAll() {
        try {
            isGameEnded = false;
            isGameOver = false;
            collectedFlowers = 0;
            leaf = null;
            cactus = null;
            bee = null;
            clouds = null;
            seconds_left = 0;
            minutes_left = 0;
            bee = null;
            bee_counter = null;
            flower_counter = null;
            time_counter = null;
            stage_status = null;
            if (gameTimer != null) {
                gameTimer.stopMe();
            }
            gameTimer = null;
            musicManager.stop();
        } catch (Throwable e) {
        } finally {
            System.gc();
        }
    }

    /**
     * Stops the music first. With no lives left it marks the game over and runs the death
     * animation, which then opens the dialog. With lives left, a completed level opens the dialog
     * directly. Any other case fails the stage and also runs the death animation; for example,
     * beesLeft 1 after a cactus hit fails the stage, and restart keeps that 1 life.
     */
    private void takeDecision() {
        musicManager.stop();
        if (beesLeft <= 0) {
            isGameOver = true;
            isGameEnded = true;
            stageFailed = true;
            bee.die();
            gameTimer.stopMe();
            isLevelComplete = false;
            playDead();
        }

        else {
            if(isLevelComplete){
                showLevelDialog();
            }else{
                stageFailed = true;
                bee.die();
                gameTimer.stopMe();
                playDead();    
            }
            
        }
    }

    /**
     * Returns repaint to flapping in place until gameStarted is called again.
     */
    public void pause() {
        try {
            isGameStarted = false;
            musicManager.stop();
        } catch (Throwable t) {
        }
    }

    /**
     * Follows the current sound setting but does not restart game updates.
     */
    public void resume() {
        try {
            if (BeeUtil.isSoundON) {
                musicManager.start();
            } else {
                musicManager.stop();
            }

        } catch (Throwable t) {
        }
    }
}
