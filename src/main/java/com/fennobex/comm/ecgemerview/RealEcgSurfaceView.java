/*
 * Shows a live, left-to-right ECG trace and a second "sport" trace over a millimetre grid on a
 * SurfaceView. Callers push samples through saveData into the ring buffer saveBuf; a DrawThread
 * started in surfaceChanged wakes about every 50 ms and draws the backlog as line segments into a
 * dirty rectangle that advances across the view and wraps to x = 0. The write counter saveindex
 * and the read counter drawindex only grow and are changed under synchronized(saveBuf). Each
 * slot's data_null flag marks it as drawn, so the writer never overwrites a sample the thread has
 * not shown. A background strip one 5 mm step tall is tiled vertically to erase the area ahead of
 * the trace, and screen on/off broadcasts pause both saving and drawing.
 */
package com.fennobex.comm.ecgemerview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fennobex.comm.ecgdata.EcgWaveController;
import com.fennobex.comm.ecgemerview.EcgConfigureManager.EcgBgStyle;
import com.fennobex.comm.log.Logg;
import com.fennobex.model.comm.ecgdata.EcgData;

public class RealEcgSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	private SurfaceHolder	mHolder;
	private Bitmap			mBgBitmap;
	private DrawThread		mDrawThread;
	private EcgWaveController mController;

	private float			x1;
	private float			x2;
	private int				y1;
	private int				y2;
	private int				foundheartx;// 检测到心跳，心形块的位置
	private int				foundhearty;// 检测到心跳，心形块的位置

	/**
	 * Samples per second of the incoming data; it sizes the ring buffer and the per-frame batch.
	 */
	private final int		ECG_SAMPLE_FREQ	= EcgData.getEcgSampleFreq();
	private int				BUF_MAX_SIZE	= 30 * ECG_SAMPLE_FREQ;		//缓存30秒的数据
	private final int		DRAW_TIMES_SEC	= 20;						// 每秒绘图次数
	/**
	 * Samples drawn per 50 ms frame at the nominal rate, for example 250 / 20 = 12 by integer
	 * division if the rate were 250.
	 */
	private final long		DRAW_COUNT		= ECG_SAMPLE_FREQ / DRAW_TIMES_SEC;
	private final int		WAITTIME		= 50;						// 线程休眠时间
	/**
	 * Batch size actually drawn per frame, adjusted by calcDrawCount and clamped to the backlog in
	 * the draw loop; it keeps its last value between frames.
	 */
	private long			REAL_DRAW_COUNT	= DRAW_COUNT;
	/**
	 * Milliseconds without a new sample after which the draw thread clears the buffer.
	 */
	private final int		RECEIVE_DATA_OUTOF_TIME = 10000;
	/**
	 * Ring buffer indexed by counter % BUF_MAX_SIZE; its monitor also guards saveindex, drawindex,
	 * x1 and x2.
	 */
	public EcgDispData[]	saveBuf			= new EcgDispData[BUF_MAX_SIZE];
	private long			saveindex		= 0;
	private long			drawindex		= 0;
	private Paint			mPaint			= new Paint();

	/**
	 * Amplitude scale taken from the controller in iniData; while it is 0, saveData discards
	 * samples.
	 */
	private float			waverate		= 0;

	private int				bgcolor;
	private int				gridcolor;
	private int				ecgcolor;

	private boolean			hasdata			= false;
	private long			receivedatatime	= System.currentTimeMillis();
	/**
	 * True only while resetData runs, so saveData drops samples during the clear.
	 */
	private boolean			init			= false;
	private String			TAG				= RealEcgSurfaceView.class.getName();
	private EcgConfigureManager mEcgInfoManager	= new EcgConfigureManager();
	/**
	 * Maintained by mReceiver; when false, saving and drawing both pause.
	 */
	private boolean			screenon		= true;
	private Rect			mDrawRect		= new Rect();
	private Rect			mBgRect			= new Rect();

	private boolean			showEcg			= true;
	private boolean			showSport		= true;

	public void setShowEcg(boolean showEcg)
	{
		this.showEcg = showEcg;
	}

	public void setShowSport(boolean showSport)
	{
		this.showSport = showSport;
	}

	public RealEcgSurfaceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		ini(context);
	}

	public RealEcgSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ini(context);
	}

	public RealEcgSurfaceView(Context context)
	{
		super(context);
		ini(context);
	}

	// 计算绘图数量
	private void calcDrawCount()
	{
		// Backlog in hundreds of samples, used to speed up drawing when data piles up; for example
		// 750 pending gives waitcount 7, so the > 6 branch sets 1.4 * 12 = 16 (truncated from
		// 16.8). At 3 or below the method returns without changing REAL_DRAW_COUNT.
		int waitcount = (int) ((saveindex - drawindex) / 100);

		if(waitcount > 10)
		{
			REAL_DRAW_COUNT = (long) (DRAW_COUNT * 2.2);
			return;
		}
		if(waitcount > 9)
		{
			REAL_DRAW_COUNT = (long) (DRAW_COUNT * 2.0);
			return;
		}
		if(waitcount > 8)
		{
			REAL_DRAW_COUNT = (long) (DRAW_COUNT * 1.8);
			return;
		}
		if(waitcount > 7)
		{
			REAL_DRAW_COUNT = (long) (DRAW_COUNT * 1.6);
			return;
		}
		if(waitcount > 6)
		{
			REAL_DRAW_COUNT = (long) (DRAW_COUNT * 1.4);
			return;
		}
		if(waitcount > 5)
		{
			REAL_DRAW_COUNT = (long) (DRAW_COUNT * 1.2);
			return;
		}
		if(waitcount > 4)
		{
			REAL_DRAW_COUNT = (long) (DRAW_COUNT * 1.0);
			return;
		}
		if(waitcount > 3)
		{
			REAL_DRAW_COUNT = (long) (DRAW_COUNT * 0.8);
			return;
		}
	}

	private void clearBg(Canvas canvas, int startx, int endx)
	{
		// Copies the [startx, endx) column slice of the one-row background strip and stacks it
		// downward in 5 mm rows until a row reaches the view height, so only that column band is
		// repainted.
		mBgRect.left = startx;
		mBgRect.right = endx;
		mBgRect.top = 0;
		mBgRect.bottom = mBgBitmap.getHeight();
		mDrawRect.top = 0;
		mDrawRect.bottom = 0;
		mDrawRect.left = startx;
		mDrawRect.right = endx;
		int curbgIndex = 0;
		while(mBgBitmap != null)
		{
			mDrawRect.top = (int) (curbgIndex * mController.getPxOf5mm());
			mDrawRect.bottom = (int) (++curbgIndex * mController.getPxOf5mm());
			canvas.drawBitmap(mBgBitmap, mBgRect, mDrawRect, mPaint);
			if(mDrawRect.bottom >= getHeight())
			{
				break;
			}
		}
	}

	private void ini(Context context)
	{
		// Places the surface above the window with a translucent format; every buffer slot is
		// allocated here so later code indexes slots without null checks.
		setZOrderOnTop(true);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		mPaint.setAntiAlias(true);

		mController = new EcgWaveController(context);
		for(int n = 0; n < saveBuf.length; n++)
		{
			saveBuf[n] = new EcgDispData();
		}
		iniColor();
	}

	private void iniColor()
	{
		// Styles 1 to 3 select a palette; any other value falls back to STYLE1.
		switch(mEcgInfoManager.getEcgBGStyle())
		{
		case 1:
			bgcolor = EcgBgStyle.STYLE1.bgcolor;
			gridcolor = EcgBgStyle.STYLE1.gridclolr;
			ecgcolor = EcgBgStyle.STYLE1.ecgcolor;
			break;
		case 2:
			bgcolor = EcgBgStyle.STYLE2.bgcolor;
			gridcolor = EcgBgStyle.STYLE2.gridclolr;
			ecgcolor = EcgBgStyle.STYLE2.ecgcolor;
			break;
		case 3:
			bgcolor = EcgBgStyle.STYLE3.bgcolor;
			gridcolor = EcgBgStyle.STYLE3.gridclolr;
			ecgcolor = EcgBgStyle.STYLE3.ecgcolor;
			break;
		default:
			bgcolor = EcgBgStyle.STYLE1.bgcolor;
			gridcolor = EcgBgStyle.STYLE1.gridclolr;
			ecgcolor = EcgBgStyle.STYLE1.ecgcolor;
			break;
		}
	}

	private void iniData()
	{
		// Stroke width is width / 50 clamped to 2..3 px, for example 1080 px wide gives 21,
		// reduced to 3, and 80 px gives 1, raised to 2.
		int ecglinewidth = getWidth() / 50;
		
		if (ecglinewidth>3){
		    ecglinewidth=3;
		} else if (ecglinewidth<2){
		    ecglinewidth=2;
		}
		mPaint.setStrokeWidth(ecglinewidth);
		mController.setSurviewInfo(getWidth(), getHeight());
		// waverate converts raw sample units to pixels in saveData.
		waverate = mController.getHeartRate();
	}

	class DrawThread implements Runnable
	{
		/**
		 * Cleared by the UI thread to stop the loop; over is set once run() has finished, and both
		 * are volatile so the other thread sees the change.
		 */
		public volatile boolean	draw = true;
		public volatile boolean	over = false;

		boolean isThreadStop()
		{
			return over;
		}

		@Override
		public void run()
		{
			over = false;
			// Each new thread starts from an empty buffer with both counters at 0.
			resetData();
			Logg.d("绘图线程启动");

			while(draw)
			{

				if(screenon && hasdata)
				{
					long currenttime = System.currentTimeMillis();
					long timeinterv = currenttime - receivedatatime;
					// After 10 s with no samples, the buffer is cleared and drawing waits for new
					// data.
					if(timeinterv >= RECEIVE_DATA_OUTOF_TIME)
					{
						Logg.d("  hasdata" + hasdata);
						hasdata = false;
						resetData();
					}
					// Draws only when more than one frame's worth is pending; otherwise this pass
					// just sleeps.
					if((saveindex - drawindex) > DRAW_COUNT)
					{
						// 画背景网格，控件大小可能已经改变，需要重新计算
						createBgBitmap();
						calcDrawCount();

						// 一次性画REAL_DRAW_COUNT个点，自动重新计算
						synchronized(saveBuf)
						{
							// With a backlog of n, drawing n - 1 segments reads slots up to
							// drawindex + n - 1 = saveindex - 1, so each segment end (curx2) has
							// been written.
							if(REAL_DRAW_COUNT >= (saveindex - drawindex))
							{
								REAL_DRAW_COUNT = (int) (saveindex - drawindex - 1);
							}
							if((x1 >= getWidth()) || (x2 >= getWidth()))
							{
								x1 = x2 = 0;
							}
							mDrawRect.left = (int) x2;
							// The dirty width is twice the span of the batch, for example 12
							// samples at a 2.5 px step give 60 px, so the background repaint also
							// clears a band ahead of the newest segment.
							mDrawRect.right = (int) (mDrawRect.left + REAL_DRAW_COUNT * mController.getPointPerPx() * 2);
							if(mDrawRect.right >= getWidth())
							{
								mDrawRect.right = getWidth();
							}
							mDrawRect.top = 0;
							mDrawRect.bottom = getHeight();

							// lockCanvas may return null when the surface is unavailable; the
							// frame is then skipped and drawindex is not advanced.
							Canvas canvas = mHolder.lockCanvas(mDrawRect);
							if(canvas != null)
							{
								clearBg(canvas, mDrawRect.left, mDrawRect.right);
								mPaint.setColor(ecgcolor);
								foundheartx = -1;
								for(int i = 0; i < REAL_DRAW_COUNT; i++)
								{
									if(!draw)
									{
										break;
									}
									x1 = x2;
									x2 = x1 + mController.getPointPerPx();
									// Each segment joins sample drawindex to drawindex + 1, both
									// wrapped into the ring buffer.
									int curx1 = (int) (drawindex % BUF_MAX_SIZE);
									int curx2 = (int) ((drawindex + 1) % BUF_MAX_SIZE);

									if(showEcg)
									{
										mPaint.setColor(ecgcolor);
										canvas.drawLine(x1, saveBuf[curx1].data, x2, saveBuf[curx2].data, mPaint);
									}
									if(showSport)
									{
										mPaint.setColor(0xFFF19F01);
										canvas.drawLine(x1, saveBuf[curx1].sport, x2, saveBuf[curx2].sport, mPaint);
									}
									// 缺联判断
									if(saveBuf[curx1].reconnect)
									{
										// A reconnect sample gets one full-height red line, and
										// the flag is cleared so it is drawn once.
										mPaint.setColor(Color.RED);
										canvas.drawLine(x1, 0, x1, getHeight(), mPaint);
										saveBuf[curx1].reconnect = false;
										mPaint.setColor(ecgcolor);
									}

									// 心率检测
									if(saveBuf[curx1].foundheart)
									{
										// The marker is placed nDownToUpIndex samples behind the
										// current x, wrapping by the view width if negative; its y
										// comes from the sample that many slots back, with
										// saveBuf.length added before the modulo so the index
										// stays non-negative, for example (5 - 20 + 7500) % 7500 =
										// 7485.
										foundheartx = (int) (x2 - saveBuf[curx1].nDownToUpIndex * mController.getPointPerPx());
										if(foundheartx < 0)
										{
											foundheartx += getWidth();
										}
										int yuanindex = (curx1 - saveBuf[curx1].nDownToUpIndex + saveBuf.length) % BUF_MAX_SIZE;
										foundhearty = saveBuf[yuanindex].data;
									}

									// Marks the slot as drawn, which lets saveData reuse it.
									saveBuf[curx1].data_null = true;
									// At the right edge the trace restarts at 0 and breaks before
									// drawindex++, so this segment is drawn again from the left on
									// the next frame.
									if((x1 >= getWidth()) || (x2 >= getWidth()))
									{
										x1 = x2 = 0;
										break;
									}
									drawindex++;
								}
								mHolder.unlockCanvasAndPost(canvas);

								// Only the last beat found in the batch gets a marker: a 20 px red
								// tick drawn through a separate 4 x 20 px lock after the frame has
								// been posted.
								if(foundheartx != -1)
								{
									mPaint.setColor(Color.RED);
									mDrawRect.left = foundheartx - 2;
									mDrawRect.right = foundheartx + 2;
									mDrawRect.top = foundhearty - 10;
									mDrawRect.bottom = foundhearty + 10;
									canvas = mHolder.lockCanvas(mDrawRect);
									if(canvas != null)
									{
										canvas.drawLine(foundheartx, foundhearty - 10, foundheartx, foundhearty + 10, mPaint);
										mHolder.unlockCanvasAndPost(canvas);
									}
								}
							}
						}
					}
				}
				// An interrupt only prints the stack trace; the loop keeps running until draw is
				// cleared.
				if(draw)
				{
					try
					{
						Thread.sleep(WAITTIME);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			over = true;
			Logg.d("绘图线程停止");
		}
	}

	private void resetData()
	{
		init = true;
		synchronized(saveBuf)
		{
			drawindex = 0;
			for(int n = 0; n < saveBuf.length; n++)
			{
				if(saveBuf[n] != null)
				{
					// The sentinel and data_null = true make every slot writable again.
					saveBuf[n].data = -100000;
					saveBuf[n].foundheart = false;
					saveBuf[n].nDownToUpIndex = 0;
					saveBuf[n].data_null = true;
				}
			}
			// Both counters and both x positions are reset together under the lock, so the writer
			// and the draw thread see a consistent empty buffer.
			drawindex = saveindex = 0;
			x1 = x2 = 0;
		}
		init = false;
	}

	public void createBgBitmap()
	{
		// Built once per surface size: surfaceChanged and surfaceDestroyed null it, so it is rebuilt
		// with the current size.
		if(null != mBgBitmap)
		{
			return;
		}
		int height = getHeight();
		int width = getWidth();
		iniData();
		if(height > 0)
		{
			if(mBgBitmap == null)
			{
				// The bitmap is as wide as the view but only one 5 mm step tall; the grid loops
				// below run to the full height, but only lines within that strip land on it.
				mBgBitmap = Bitmap.createBitmap(width, (int) mController.getPxOf5mm(), Bitmap.Config.ARGB_4444);
			}
			mController.setSurviewInfo(width, height);

			Canvas canvas = new Canvas(mBgBitmap);
			Paint p = new Paint();
			canvas.drawColor(bgcolor);
			// The 1 mm lines use a colour derived from gridcolor; the 5 mm lines drawn afterwards
			// use gridcolor itself and lie over them.
			p.setColor((gridcolor % 0xFF000000) + 0x55000000);

			float x1 = 0.0f, y1;

			for(y1 = 0; y1 <= height; y1 += mController.getPxOfmm())
			{
				canvas.drawLine(0, y1, width, y1, p);
			}

			for(x1 = 0; x1 <= width; x1 += mController.getPxOfmm())
			{
				canvas.drawLine(x1, 0, x1, height, p);
			}
			p.setColor(gridcolor);
			for(y1 = 0; y1 <= height; y1 += mController.getPxOf5mm())
			{
				canvas.drawLine(0, y1, width, y1, p);
			}

			for(x1 = 0; x1 <= width; x1 += mController.getPxOf5mm())
			{
				canvas.drawLine(x1, 0, x1, height, p);
			}
			p.setAntiAlias(true);
		}
	}

	// 补画背景网格
	public void drawBg(Canvas canvas)
	{
		// Paints the same two-level grid directly onto the given canvas at full view size, with no
		// cached bitmap.
		int height = getHeight();
		int width = getWidth();
		if(height > 0)
		{
			mController.setSurviewInfo(width, height);
			Paint p = new Paint();
			canvas.drawColor(bgcolor);
			p.setColor((gridcolor % 0xFF000000) + 0x55000000);

			float x1 = 0.0f, y1;

			for(y1 = 0; y1 <= height; y1 += mController.getPxOfmm())
			{
				canvas.drawLine(0, y1, width, y1, p);
			}

			for(x1 = 0; x1 <= width; x1 += mController.getPxOfmm())
			{
				canvas.drawLine(x1, 0, x1, height, p);
			}
			p.setColor(gridcolor);
			for(y1 = 0; y1 <= height; y1 += mController.getPxOf5mm())
			{
				canvas.drawLine(0, y1, width, y1, p);
			}

			for(x1 = 0; x1 <= width; x1 += mController.getPxOf5mm())
			{
				canvas.drawLine(x1, 0, x1, height, p);
			}
			p.setAntiAlias(true);
		}
	}

	public void saveData(EcgDispData value)
	{
		synchronized(saveBuf)
		{
			hasdata = true;
			// hasdata is set even when the sample is then dropped.
			if(init)
			{
				return;
			}
			if(!screenon)
			{
				return;
			}

			int saveindex2 = (int) (saveindex % BUF_MAX_SIZE);
			// A slot not yet drawn means the 30 s buffer is full; the new sample is discarded
			// rather than overwriting it.
			if(!saveBuf[saveindex2].data_null)// 没画过的数据，不能覆盖.
			{
				return;
			}
			if(waverate == 0)
			{
				return;
			}
			saveBuf[saveindex2].reconnect = value.reconnect;
			saveBuf[saveindex2].data = value.data;
			// The value is scaled to pixels, cut to short, then offset by getMaxPosition() to get
			// a screen y.
			saveBuf[saveindex2].data = (short) (saveBuf[saveindex2].data * waverate);	// 将数据转换为像素的长度
			saveBuf[saveindex2].data += mController.getMaxPosition();
			saveBuf[saveindex2].ecgtype = value.ecgtype;
			saveBuf[saveindex2].foundheart = value.foundheart;
			saveBuf[saveindex2].nDownToUpIndex = value.nDownToUpIndex;
			saveBuf[saveindex2].data_null = false;
			saveBuf[saveindex2].sport = (short) (value.sport * mController.getSportRate());// 将sport加速度转换为像素长度
			// Subtracting from getMaxSportInPx() places larger values higher, because screen y
			// grows downward.
			saveBuf[saveindex2].sport = (short) (mController.getMaxSportInPx() - saveBuf[saveindex2].sport);
			saveindex++;
			// Refreshes the timestamp that the draw thread checks against the 10 s timeout.
			receivedatatime = System.currentTimeMillis();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		iniColor();
		Logg.d("w:" + width + " h:" + height);
		IntentFilter filter=new  IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON); 
		filter.addAction(Intent.ACTION_SCREEN_OFF); 
		getContext().registerReceiver(mReceiver, filter);
		createBgBitmap();

		// The running thread must finish before the strip is recycled below, because its clearBg
		// draws from mBgBitmap.
		if(mDrawThread != null)
		{
			mDrawThread.draw = false;
			// 等待绘制线程退出
			while(mDrawThread.isThreadStop() == false)
			{
			}
		}

		if(mBgBitmap != null)
		{
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
		createBgBitmap();

		Logg.d("绘制背景");
		// Fills the whole surface with the tiled background before the new thread starts drawing
		// the trace.
		Canvas canvas = mHolder.lockCanvas();
		if(canvas != null)
		{
			clearBg(canvas, 0, getWidth());
			mHolder.unlockCanvasAndPost(canvas);
		}

		Logg.d("发消息启动绘制线程");
		// A fresh DrawThread is created for each size change, and its run() clears the buffer.
		mDrawThread = new DrawThread();
		mDrawThread.draw = true;
		new Thread(mDrawThread).start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Locks and posts the canvas once with nothing drawn.
		Canvas canvas = holder.lockCanvas();
		if(canvas != null)
		{
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Logg.d("surfaceDestroyed");
		if(mDrawThread != null)
		{
			// This signals the thread to stop and waits for it. The loop checks draw
			// between samples.
			mDrawThread.draw = false;
			while(mDrawThread.isThreadStop() == false)
			{
			}
		}
		// The receiver registered in surfaceChanged is unregistered here, and the strip is
		// released only after the thread has stopped.
		getContext().unregisterReceiver(mReceiver);
		// 回收图片
		if(mBgBitmap != null)
		{
			mBgBitmap.recycle();
		}
		mBgBitmap = null;
	}

	/**
	 * Records the screen state in screenon, which saveData and the draw loop read.
	 */
	private BroadcastReceiver mReceiver=new   BroadcastReceiver(){
		
		@Override
		public void  onReceive(Context  context, Intent  intent)
		{
			// 根据亮屏/锁屏广播记录屏幕状态
			if (intent.getAction().equals( Intent.ACTION_SCREEN_ON ))
			{
				screenon=true;
			} else  if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
				screenon=false;
			}
			
		}
		
	} ;

}
