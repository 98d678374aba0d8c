/*
 * Runs a Mario game simulation as an Android live wallpaper and paints its frames onto the
 * wallpaper surface. Each MarioEngine reads the default shared preferences in marioPlayInit to
 * choose an agent, fill GlobalOptions and EvaluationOptions, build a MarioComponent and start a
 * level, then hands that component to a RenderingThread. drawFrame, run through the handler, takes
 * the thread's latest image, crops the 320x240 frame to the surface shape and reposts itself. The
 * running component is held in GlobalOptions, so every engine shares it.
 */
package com.dallador.android.MarioLiveWallpaprer;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import ch.idsia.ai.agents.Agent;
import ch.idsia.mario.engine.Art;
import ch.idsia.mario.engine.GlobalOptions;
import ch.idsia.mario.engine.MarioComponent;
import ch.idsia.mario.engine.sprites.Mario;
import ch.idsia.mario.simulation.SimulationOptions;
import ch.idsia.tools.CmdLineOptions;
import ch.idsia.tools.EvaluationOptions;

import com.dallador.android.awt.Image;

import competition.cig.robinbaumgarten.AStarAgent;

public class LiveWallpaper extends WallpaperService {

    /**
     * Handler of the service's thread; every drawFrame callback is posted here, so drawing runs on
     * that thread rather than on the rendering thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
    	
        return new MarioEngine();
    }

    public class MarioEngine extends Engine {

        private final Paint mPaint = new Paint();
        
        /**
         * Target horizontal crop position, already mapped into 0.25..0.85 by onOffsetsChanged.
         */
        private float mOffset = 0.55f;
        /**
         * Position actually used for cropping; drawFrame eases it toward mOffset a step per frame.
         */
        private float realOffset = 0.55f;
        private int mWidth;
        private int mHeight;
        /**
         * Cycles through 0..2 to pick the level type or the PlayingAgent argument; marioPlayInit
         * wraps it back to 0 once it passes 2.
         */
        private int type = 0;
        private boolean minPriority = true;
        private boolean alwaysInCenter = false;
        private boolean mVisible;

        RenderingThread renderingThread;
        MarioEngine() {
            // Create a Paint to draw the lines with
            final Paint paint = mPaint;
            paint.setColor(0xffffffff);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);

           // Random start of 0, 1 or 2.
           type = (int)(Math.random()*3);
            Art.init();
            marioPlayInit();
        }


        public void marioPlayInit()
        {
        	
            SharedPreferences spe
            = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            
	           if (type>2)
	        	   type = 0;

            
        	// If the shared component is already running, init stops here, so repeated surface
        	// events do not restart the level.
        	MarioComponent mc = GlobalOptions.getMarioComponent();
        	if (mc!=null) 
        	{
                if (mc.isRunning())
    	        	return;
        	}
	        
	        Agent agent;
            // "ai" selects the A* agent; any other value, including the default "internal", uses a
            // PlayingAgent and advances type.
            if(spe.getString("WPMode", "internal").equals("ai"))
            {
            	agent = new AStarAgent();
            } else {
            	agent = new PlayingAgent(type++);
            }
	        
        	EvaluationOptions options = new CmdLineOptions(new String[0]);
    
        	GlobalOptions.drawConsideredLines = spe.getBoolean("clines_chk", false);
	        GlobalOptions.backgroundOn = spe.getBoolean("background_chk", true);
	        GlobalOptions.bgColor = spe.getInt("bgc_slider", 0xFF000000);
	        GlobalOptions.fgColor = spe.getInt("fgc_slider", 0);
	       	GlobalOptions.EULAAgreed =  spe.getBoolean("EulaAgreed", false);

    		// --- Set the Maximum FPS
    		options.setMaxFPS(true);

  			GlobalOptions.FPS = spe.getInt("fps_slider", 15);

    		// --- Turns visualisation on/off
    		options.setVisualization(true);
    		options.setNumberOfTrials(1);

    		// A PlayingAgent supplies the level through its static fields, and considered lines
    		// are always off for it.
    		if (agent instanceof PlayingAgent)
    		{
                GlobalOptions.drawConsideredLines = false;
    			options.setLevelDifficulty(PlayingAgent.difficulty);
        		options.setLevelLength(PlayingAgent.length);
    			options.setLevelRandSeed((int)PlayingAgent.seed);
    			options.setLevelType(PlayingAgent.type);
    		}
    		else
    		{
       			// Slider value plus a random 0..2, so the default slider of 2 gives difficulty 2
       			// to 4.
       			options.setLevelDifficulty(spe.getInt("difficulty_slider", 2)+(int)(Math.random()*3));
           		options.setLevelRandSeed((int)(Math.random()*Integer.MAX_VALUE));
    			options.setLevelType(type++);
    		}
    		options.setAgent(agent);
    		
            // The new component is picked up below through GlobalOptions
            new MarioComponent();        
    		SimulationOptions simulationOptions = options.getSimulationOptionsCopy();
    	        // Mario's static state is reset before the level starts, using the mode from the
    	        // copied simulation options.
    	        Mario.resetStatic(simulationOptions.getMarioMode());
     	        agent.reset();
     	        MarioComponent marioComponent = GlobalOptions.getMarioComponent();
     	        marioComponent.setAgent(agent);
     	        marioComponent.setZLevelScene(simulationOptions.getZLevelMap());
     	        marioComponent.setZLevelEnemies(simulationOptions.getZLevelEnemies());
     	        marioComponent.startLevel(simulationOptions.getLevelRandSeed(),
     	                simulationOptions.getLevelDifficulty(),
     	                simulationOptions.getLevelType(),
     	                simulationOptions.getLevelLength(),
     	                simulationOptions.getTimeLimit());
     	        marioComponent.setPaused(simulationOptions.isPauseWorld());
     	        marioComponent.setZLevelEnemies(simulationOptions.getZLevelEnemies());
     	        marioComponent.setZLevelScene(simulationOptions.getZLevelMap());
     	        marioComponent.setMarioInvulnerable(simulationOptions
     	                .isMarioInvulnerable());
        
                marioComponent.ccpBeforeFirstFrame(EvaluationOptions.currentTrial,
     	                simulationOptions.getNumberOfTrials());
                // Read here because makeAndStartWorkingThread, called next, applies them.
                minPriority = spe.getBoolean("lowpriority_chk", true);
                alwaysInCenter = spe.getBoolean("aic_chk", false);
                makeAndStartWorkingThread();
        }

        /**
         * Keeps one RenderingThread per engine and points it at the current component. It starts
         * the thread only while keepWorking holds and the thread is not yet alive, since a Java
         * thread can be started only once. Priority is applied both before and after the start.
         */
        private void makeAndStartWorkingThread()
        {
        	MarioComponent mc = GlobalOptions.getMarioComponent();
        	if (renderingThread==null)
        		renderingThread = new RenderingThread(mc ,MarioEngine.this);
        	
       		renderingThread.resetMarioComponent(mc);
        	
        	if (minPriority)
        		renderingThread.setPriority(Thread.MIN_PRIORITY);
        	else
        		renderingThread.setPriority(Thread.NORM_PRIORITY);
        	
        	if (renderingThread.keepWorking &  !renderingThread.isAlive())
        		renderingThread.start();
        	if (minPriority)
        		renderingThread.setPriority(Thread.MIN_PRIORITY);
        	else
        		renderingThread.setPriority(Thread.NORM_PRIORITY);
        	
        }
        /**
         * The component is shared through GlobalOptions, so a preview engine leaves it running for
         * the real wallpaper.
         */
        private void marioPlayDestroy()
        {
        	MarioComponent mc = GlobalOptions.getMarioComponent();
        	if (mc!=null && !isPreview())
        		mc.stop();
        }
        
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        /**
         * Stops the thread and component and drops any queued frame, so drawFrame is not run after
         * destruction.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (renderingThread!=null)
            	renderingThread.stopInstance();
            marioPlayDestroy();
            mHandler.removeCallbacks(mDrawFrame);
        }

        /**
         * Becoming visible draws at once, which also schedules the next frame; hiding cancels the
         * queued one.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                drawFrame();
            } else {
                mHandler.removeCallbacks(mDrawFrame);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mWidth = width;
            mHeight = height;
            // marioPlayInit returns early while a level runs, so a resize mostly just records the
            // new size.
            marioPlayInit();
            drawFrame();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);        	
            marioPlayInit();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            mHandler.removeCallbacks(mDrawFrame);
        	marioPlayDestroy();
            
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) { 
        	// Preview or always-centered mode uses the middle. Either way the result maps 0..1 to
        	// 0.25..0.85: 0 gives 0.25, 0.5 gives 0.55, 1 gives 0.85.
        	if (!isPreview() && !alwaysInCenter) {
	            mOffset = xOffset;	            
	         }
        		else
        			mOffset = 0.5f;
        	if (mOffset<0.5f)
        		mOffset = mOffset * 0.60f + 0.25f;
        	else
        		mOffset = mOffset * 0.60f + 0.25f;
        }

         void drawFrame() { 
        
        	// 0.55 is where the middle offset 0.5 maps to.
        	if (alwaysInCenter || isPreview())
        		mOffset = .55f;
        	// Move the visible offset gradually towards the requested one
        	if (Math.abs(mOffset-realOffset)>0.0005f){
         		// A quarter of the remaining gap, capped at 0.05 a frame. Example: mOffset 0.85,
         		// realOffset 0.25 gives 0.15, capped to 0.05, so realOffset becomes 0.30. Within
         		// 0.0005 it snaps exactly.
         		float diff = (mOffset-realOffset)/4;
         		if (diff>0.05f)
         			diff = 0.05f;
         		if (diff<-0.05f)
         			diff = -0.05f;
         		realOffset += diff;
        	}
        	else
         		realOffset = mOffset;
        	long curTime = System.currentTimeMillis();
            final SurfaceHolder holder = getSurfaceHolder();
            
            MarioComponent mc = GlobalOptions.getMarioComponent();

        	// Created lazily if init has not made the thread yet.
        	if (renderingThread==null)
        	{
        		makeAndStartWorkingThread();
        	}

        	
            // Null until the thread has produced a frame, in which case nothing is drawn.
            Image im = renderingThread.getImage();
            
            if (im!=null)
            {
        	
            Canvas c = null;
            if (mc!=null) try {
                c = holder.lockCanvas();
                if (c != null) {
                	
                	// The game frame is 320 pixels wide (lw) and 240 high (lh).
                	int lh =  240;
                	int lw =  320;
                	int fw = mWidth;
                	int fh = mHeight;
                	int cropH;
                	int cropW;
                	int cropX;
                	int cropY;
                	
                	// Crop the 320x240 frame to the aspect ratio of the surface
                	float ratioSurface = ((float)fw)/fh;
                	
                	// Wider than 4:3 keeps full width and cuts rows from the top, keeping the
                	// bottom. Example 800x480: cropH = 320*480/800 = 192, cropY = 48.
                	if (ratioSurface>1.33333333f)
                	{
                		cropW = lw;
                		cropX = 0;
                		cropH = (lw * fh)/fw;
                		cropY = lh - cropH;
                	}
                	else
                	{               		 
                		// Narrower keeps full height and slides a window by realOffset. Example
                		// 480x800: cropW = 240*480/800 = 144, spare width 176, at 0.55 cropX = 96.
                		cropH = lh;
                		cropY = 0;
                		cropW = (lh * (fw))/fh;
                		cropX = (int) ((lw - cropW) *realOffset);
                	}
                	// The cropped region is scaled to fill the whole surface.
                	c.drawBitmap(im.getBitmap(), new Rect(cropX,cropY, cropX+cropW,cropY+cropH), new Rect(0,0,fw,fh), null);
                }
            } finally {
                // Unlocking in finally releases the canvas even if drawing throws.
                if (c != null) holder.unlockCanvasAndPost(c);
            }

            curTime = System.currentTimeMillis() - curTime;
            }
            else 
            	curTime = (System.currentTimeMillis() - curTime)/3;

            
            newCallBack(curTime, mc.delay);
            
        }
        
         /**
          * Removing first keeps one queued frame. The wait is delay minus drawing time, e.g. delay
          * 66 and 20 ms spent gives 46 ms. A draw that took the whole delay or more reposts at
          * once. Nothing is queued while hidden.
          */
         private void newCallBack(long curTime, int delay)
         {
            mHandler.removeCallbacks(mDrawFrame);
            if (mVisible) {
            	if (curTime<delay)
                    mHandler.postDelayed(mDrawFrame, delay-curTime);
            	else
                    mHandler.postDelayed(mDrawFrame, 0);            		
            }
         }
        /**
         * Each run draws a frame, and drawFrame reposts this runnable, forming the drawing loop.
         */
        private final Runnable mDrawFrame = new Runnable() {
            public void run() {
                drawFrame();
            }
        };


    }
}
