/*
 * Binds a home-screen list whose first row is a header and whose other rows each show one
 * HealthManagerInfo entry. The header row holds an auto-scrolling ViewPager2 banner and a set of
 * shortcut entries that all share the activity's fast-click listener. The banner list is padded
 * with a copy of the last item in front and of the first item behind, so it can scroll endlessly.
 * A 3-second Runnable and a page callback are stored in fields so a later bind can replace them,
 * and cancelTask stops the scrolling. Each manager row fills in a photo, texts and up to two
 * labels, opens a detail page on tap, and sends follow taps to an external listener.
 */
package com.fennobex.yun;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.base.adapter.BaseAdapter;
import com.fennobex.base.adapter.BaseRecyclerHolder;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.utils.LogUtil;
import com.fennobex.yun.domain.AptitudeInfo_yun;
import com.fennobex.yun.domain.BannerData_yun;
import com.fennobex.yun.domain.HealthManagerInfo;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

//首页 健康管理师 列表适配器
public class HomeDataAdapter_yun extends BaseAdapter<HealthManagerInfo> {
  
 /**
  * Receives follow-button taps from manager rows. It must be set through setMyOnItemClickListener
  * before any follow tap, because the click handler calls it without a null check.
  */
 private MyOnItemClickListener myOnItemClickListener;

 private LinearLayout llAssess;
 private LinearLayout llFood;
 private LinearLayout ll_sjx;
 private LinearLayout ll_zytz;
 private LinearLayout ll_jkgj;
 private LinearLayout llPerformance;
 private LinearLayout llSport;
 private LinearLayout llSurvey;
 private LinearLayout llBP;
 private LinearLayout llSB;
 private LinearLayout llXLCX;
 private LinearLayout llNews;

 private LinearLayout ll_medical_report;

 //视图左下角小圆圈
 private LinearLayout ll_dots_container;
 //视图右下角文字
 private TextView loop_dec;
 //viewPager
 private ViewPager2 viewPager;
 //数据
 private List<BannerData_yun> list;
 //页面跳转
 private RootActivity activity;
 /**
  * Current auto-scroll loop. Each bind makes a new instance, and older instances stop themselves
  * by comparing against this field.
  */
 private Runnable task;
 /**
  * Kept so the next header bind can unregister it before registering a new one, which stops
  * callbacks from piling up on the same pager.
  */
 private ViewPager2.OnPageChangeCallback pageCallback;
 private View iv_apply_health_manager;
 private View line;
 /**
  * Read once in the constructor, so a later change to the stored id is not seen by rows bound
  * afterwards.
  */
 private int docId;
 private CommonDataSharedPrefes sp;

 /**
  * The context must be a RootActivity, otherwise the cast throws. That activity is used later for
  * inflating dots, loading images, click listeners and starting activities.
  */
 public HomeDataAdapter_yun(Context context, List<Integer> list) {
  super(context, list);
  activity = (RootActivity) context;
  sp = new CommonDataSharedPrefes(activity);
  docId = sp.getDocId();
 }

 //上一个被选中的小圆圈
 private int previousSelectedPosition = 0;
 //当前页
 private int currentPosition;
 //应该选中的页
 private int newPosition;

 //初始化banner
 private void initLoopView(View convertView) {
  // Builds the looping banner from the bannerData_yunList of data item 0. A null list stops any
  // running loop and leaves the banner unchanged, while an empty list hides it.
  LogUtil.i("initLoopView  " + getmData().size());
  //如果banner位置为空，则取消banner轮播
  if (getmData().get(0).bannerData_yunList == null) {
   cancelTask();
   return;
  }
  //如果没有数据,则隐藏banner
  if (getmData().size() >= 1) {
   // The banner is shown only when item 0 has a non-empty banner list. In every other case the
   // frame is set to GONE and the method returns before anything is posted.
   if (getmData().get(0) != null && getmData().get(0).bannerData_yunList != null && getmData().get(0).bannerData_yunList.size() > 0) {
    convertView.findViewById(R.id.fl_banner).setVisibility(View.VISIBLE);
    LogUtil.i("initLoopView  正式开始设定viewpager的数据");
    // A rebind replaces the running loop and the page callback instead of adding another.
    if (pageCallback != null) {
     viewPager.unregisterOnPageChangeCallback(pageCallback);
    }
    // Advances one page every 3000 ms and reposts itself. Paging past the padded copies is
    // corrected by the scroll-state callback, not here.
    task = new Runnable() {
     @Override
     public void run() {
      // A later bind has replaced this loop (posted while the old view was attached, so
      // removeCallbacks on the detached view could not stop it).
      if (task != this) {
       return;
      }
      int item = viewPager.getCurrentItem() + 1;
      viewPager.setCurrentItem(item);
      viewPager.postDelayed(this, 3000);
     }
    };
   } else {
    convertView.findViewById(R.id.fl_banner).setVisibility(View.GONE);
    return;
   }
  } else {
   convertView.findViewById(R.id.fl_banner).setVisibility(View.GONE);
   return;
  }
  //获取推荐数据
  List<BannerData_yun> bannerData_yunList = getmData().get(0).bannerData_yunList;
  //实例化viewpager
  viewPager = (ViewPager2) convertView.findViewById(R.id.bannerVp);
  // Clears pending posts of the current task on this pager before the new loop is started further
  // down.
  viewPager.removeCallbacks(task);
  //轮播圆点位置
  ll_dots_container = (LinearLayout) convertView.findViewById(R.id.ll_dots_loop);
  //轮播 视图下的文字
  loop_dec = (TextView) convertView.findViewById(R.id.loop_dec);
  if (ll_dots_container.getChildCount() > 0) {
   ll_dots_container.removeAllViews();
  }
  //获取推荐数据-原数据
  list = new ArrayList<>();
  //在循环位置加上最后一张（下次滑动到position 0时显示）
  list.add(bannerData_yunList.get(bannerData_yunList.size() - 1));
  //原数据
  for (int i = 0; i < bannerData_yunList.size(); i++) {
   list.add(bannerData_yunList.get(i));
   //初始化展示圆点指示位置的view
   View dotView = new View(activity);
   dotView.setBackgroundResource(R.drawable.dot);
   // Each dot is 10×10 px with a 10 px gap before every dot except the first. A disabled dot is
   // drawn as unselected and the enabled one as selected.
   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
   //排除第一个不需要外边距
   if (i != 0) {
    params.leftMargin = 10;
   }
   dotView.setEnabled(false);
   //params为外边距
   ll_dots_container.addView(dotView, params);
  }
  //再次添加第一个（下次滑动到最后一个position时显示）
  list.add(bannerData_yunList.get(0));
  // For three real items a, b, c, the list is [c, a, b, c, a] (size 5) and there are 3 dots. Dot 0
  // starts as selected to match page 1.
  ll_dots_container.getChildAt(0).setEnabled(true);
  //默认选择第一个   之前被选中的也是第一个
  previousSelectedPosition = 0;
  currentPosition = 0;
  newPosition = 0;
  LogUtil.i("list.size()   =     " + list.size());
  ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(activity, list, viewPager);
  viewPager.setAdapter(viewPagerAdapter);
  //viewpager 滑动监听
  viewPager.registerOnPageChangeCallback(pageCallback = new ViewPager2.OnPageChangeCallback() {
   @Override
   public void onPageScrollStateChanged(int state) {
    super.onPageScrollStateChanged(state);
    //滚动状态改变回调
    //滚动中 state = 1
    //滚动结束 state = 0
    if (state == 0) {
     //无效滑动的判断条件
     if (currentPosition == 0) {
      // When scrolling settles on a padded copy, the pager jumps without animation to the matching
      // real page. With size 5, landing on page 0 (copy of c) jumps to page 3, and landing on page
      // 4 (copy of a) jumps to page 1.
      viewPager.setCurrentItem(list.size() - 2, false);
     } else if (currentPosition == list.size() - 1) {
      viewPager.setCurrentItem(1, false);
     }
    }
   }

   @Override
   public void onPageSelected(int position) {
    super.onPageSelected(position);
    // Maps a pager page to a dot index with wraparound. With 3 real items, page 0 gives (0-1+3)%3
    // = 2, page 1 gives 0, and page 4 gives 3%3 = 0. The old dot is disabled before the new one is
    // enabled.
    currentPosition = position;
    //实际的轮播数量是 list.size()-2,所以需要忽略前后多余的2个视图
    newPosition = (position - 1 + bannerData_yunList.size()) % (bannerData_yunList.size());
    //被选中之后把之前被选中的设置为false
    if (ll_dots_container.getChildAt(previousSelectedPosition) != null) {
     ll_dots_container.getChildAt(previousSelectedPosition).setEnabled(false);
    }
    //当前position对应的圆点
    if (ll_dots_container.getChildAt(newPosition) != null) {
     ll_dots_container.getChildAt(newPosition).setEnabled(true);
    }
    previousSelectedPosition = newPosition;
   }
  });
  // Starts on page 1, the first real item, so the padded copy at page 0 is never shown first.
  viewPager.setCurrentItem(1, false);
  // With only one real item the list has 3 entries, so swiping is turned off and no loop is
  // posted.
  viewPager.setUserInputEnabled(list.size() <= 3 ? false : true);
  //只有一条真实数据时（列表中三条）不轮播
  if (list.size() > 3) {
   //开始轮播
   viewPager.postDelayed(task, 3000);
   //按下或滑动时停止轮播,松手后恢复
   viewPager.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
    // Attached to the pager's first child, the internal RecyclerView. Any press or drag removes
    // the pending auto-scroll, and lifting or cancelling the touch schedules it again after 3000
    // ms.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
     int action = event.getAction();
     switch (action) {
      case MotionEvent.ACTION_DOWN:
       //按下时停止轮播
       viewPager.removeCallbacks(task);
       break;
      case MotionEvent.ACTION_MOVE:
       //滑动时停止轮播
       viewPager.removeCallbacks(task);
       break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
       //松手时开始轮播
       if (list.size() > 3) {
        //开始轮播
        viewPager.postDelayed(task, 3000);
       }
       break;
     }
     // Returning false leaves the touch unconsumed, so the pager still handles the swipe itself.
     return false;
    }
   });
  }
 }

 //取消轮播
 public void cancelTask() {
  // Does nothing before the first banner bind has set viewPager.
  if (viewPager != null) {
   viewPager.removeCallbacks(task);
  }
 }

 @Override
 public void convert(BaseRecyclerHolder holder, int position) {
  // Position 0 is always the header row, matching getItemViewType. Its data item supplies only the
  // banner list.
  if (position == 0) {
   View convertView = holder.itemView;
   initLoopView(convertView);
   llAssess = convertView.findViewById(R.id.ll_assess);
   llAssess.setOnClickListener(activity.getFastClickListener());
   llFood = convertView.findViewById(R.id.ll_food);
   llFood.setOnClickListener(activity.getFastClickListener());
   ll_sjx = convertView.findViewById(R.id.ll_sjx);
    // Some header entries are null-checked so the header still binds when the inflated layout
    // lacks them. The others are assumed to exist.
    if(ll_sjx!=null){
        ll_sjx.setOnClickListener(activity.getFastClickListener());
    }
   ll_zytz = convertView.findViewById(R.id.ll_zytz);
    if(ll_zytz!=null){
        ll_zytz.setOnClickListener(activity.getFastClickListener());
    }
   ll_jkgj = convertView.findViewById(R.id.ll_jkgj);
    if(ll_jkgj!=null){
        ll_jkgj.setOnClickListener(activity.getFastClickListener());
    }
    llPerformance = convertView.findViewById(R.id.ll_performance);
   if (llPerformance != null)
        llPerformance.setOnClickListener(activity.getFastClickListener());
   llSport = convertView.findViewById(R.id.ll_sport);
   llSport.setOnClickListener(activity.getFastClickListener());
   llSurvey = convertView.findViewById(R.id.ll_survey);
   llSurvey.setOnClickListener(activity.getFastClickListener());
   llBP = convertView.findViewById(R.id.ll_bp);
   if (llBP != null)
    llBP.setOnClickListener(activity.getFastClickListener());
   llSB = convertView.findViewById(R.id.ll_sb);
   if (llSB != null)
    llSB.setOnClickListener(activity.getFastClickListener());
   llXLCX = convertView.findViewById(R.id.ll_xlcs);
   if (llXLCX != null)
    llXLCX.setOnClickListener(activity.getFastClickListener());
   ll_medical_report = convertView.findViewById(R.id.ll_medical_report);
   if (ll_medical_report != null) {
    ll_medical_report.setOnClickListener(activity.getFastClickListener());
   }

   iv_apply_health_manager = convertView.findViewById(R.id.iv_apply_health_manager);
   line = convertView.findViewById(R.id.line);
   // For user type 7 the apply button is hidden and the divider line shown, and for every other
   // type it is the reverse.
   iv_apply_health_manager.setVisibility(sp.getUserType()==7?View.GONE:View.VISIBLE);
   iv_apply_health_manager.setOnClickListener(activity.getFastClickListener());
   line.setVisibility(sp.getUserType()==7?View.VISIBLE:View.GONE);
   convertView.findViewById(R.id.tv_more).setOnClickListener(activity.getFastClickListener());

  } else {
   ImageView iv_header = (ImageView) holder.itemView.findViewById(R.id.iv_header);
   TextView tv_name = (TextView) holder.itemView.findViewById(R.id.tv_name);
   TextView tv_follow = (TextView) holder.itemView.findViewById(R.id.tv_follow);
   TextView tv_title = (TextView) holder.itemView.findViewById(R.id.tv_title);
   TextView tv_label_1 = (TextView) holder.itemView.findViewById(R.id.tv_label_1);
   TextView tv_label_2 = (TextView) holder.itemView.findViewById(R.id.tv_label_2);
   TextView tv_good_at = (TextView) holder.itemView.findViewById(R.id.tv_good_at);
   // A null entry leaves the recycled row with its previous content and listeners.
   final HealthManagerInfo healthManagerInfo = getmData().get(position);
   if (null != healthManagerInfo) {
    GlideUtils.getInstance().LoadContextCircleBitmap(activity, healthManagerInfo.docphoto, R.drawable.tx_default, R.drawable.tx_default, iv_header);
    String follow = "";
    int bg_res = 0;
    // A concern value of 0 shows the followed text with one background, and any other value shows
    // the follow text with another.
    if (healthManagerInfo.concern == 0) {
     bg_res = R.drawable.bg_8_ddd;
     follow = "已关注";
    } else {
     bg_res = R.drawable.bg_8_ff9900;
     follow = "关注";
    }
    // The follow button is hidden on the row whose id equals the stored docId.
    tv_follow.setVisibility(healthManagerInfo.id == docId?View.GONE:View.VISIBLE);
    tv_follow.setText(follow);
    tv_follow.setBackground(activity.getResources().getDrawable(bg_res));
    tv_title.setText(TextUtils.isEmpty(healthManagerInfo.doccareer) ? "" : healthManagerInfo.doccareer);
    tv_name.setText(TextUtils.isEmpty(healthManagerInfo.docname) ? "" : healthManagerInfo.docname);
    List<AptitudeInfo_yun> doclabelslist = healthManagerInfo.docLabels;
    // docLabels must not be null. Only its first two labels are shown, and missing ones hide their
    // text view.
    if (doclabelslist.size() >= 1) {
     tv_label_1.setText(doclabelslist.get(0).getLabeltext());
     tv_label_1.setVisibility(View.VISIBLE);
    } else {
     tv_label_1.setVisibility(View.GONE);
    }
    if (doclabelslist.size() >= 2) {
     tv_label_2.setText(doclabelslist.get(1).getLabeltext());
     tv_label_2.setVisibility(View.VISIBLE);
    } else {
     tv_label_2.setVisibility(View.GONE);
    }
    tv_good_at.setText("擅长：" + (TextUtils.isEmpty(healthManagerInfo.docgoodat) ? "" : healthManagerInfo.docgoodat));
    //页面跳转
    holder.itemView.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      LogUtil.i("position=        " + position);
      // Uses the position captured at bind time and reads the list again when tapped, so the id
      // passed in the intent comes from whatever is at that index then.
      HealthManagerInfo item = getmData().get(position);
      Intent intent = new Intent(activity, MyPageActivity_yun.class);
      intent.putExtra("data", item.id);
      activity.startActivity(intent);
     }
    });
    //关注按钮监听
    tv_follow.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      LogUtil.i("position=        " + position);
      // Passes the row position on; the follow change itself is handled by the listener.
      myOnItemClickListener.onItemClick(v, position);
     }
    });
   }
  }
 }

 //设置关注按钮监听
 public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
  this.myOnItemClickListener = myOnItemClickListener;
 }

 @Override
 public int getItemViewType(int position) {
  // Two view types: 0 for the header at position 0 and 1 for every manager row.
  if (position == 0) {
   return 0;
  }
  return 1;
 }
}
