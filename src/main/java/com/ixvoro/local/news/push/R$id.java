/*
 * Maps the view names used by the push package's layouts to integer resource IDs in non-final
 * static fields. Several names share a prefix and hold consecutive values, but field order does
 * not always follow value order.
 */
package com.ixvoro.local.news.push;

public final class R$id {
  public static int appNameTv = 2131361935;

  public static int blurLayout = 2131361976;

  public static int briefCloseIv = 2131361995;

  public static int briefNewsRv = 2131361996;

  public static int btClose = 2131362003;

  public static int btReadMore = 2131362004;

  public static int cbCloseScreenLock = 2131362028;

  public static int cityNameTv = 2131362043;

  public static int eveningLayout = 2131362130;

  /**
   * eveningViewStub and morningViewStub each sit one value above the matching layout ID.
   */
  public static int eveningViewStub = 2131362131;

  public static int forecastAddressTv = 2131362154;

  public static int forecastIconIv = 2131362155;

  public static int forecastSubtitleTv = 2131362156;

  public static int forecastTitleTv = 2131362157;

  public static int imageView = 2131362218;

  public static int ivCamera = 2131362247;

  public static int ivMenu = 2131362248;

  public static int ivNewsImage = 2131362249;

  public static int ivPhone = 2131362250;

  public static int ivPush = 2131362251;

  public static int ivWeather = 2131362252;

  public static int iv_forecast_flag = 2131362255;

  public static int line = 2131362271;

  public static int morningLayout = 2131362335;

  public static int morningViewStub = 2131362336;

  public static int neverShowCheckBox = 2131362378;

  public static int newsImageIv = 2131362380;

  public static int newsLayout = 2131362381;

  public static int newsPlaceHolder = 2131362382;

  public static int newsTitleTv = 2131362383;

  /**
   * This has the same value as pushImageIv in the news package's id class, so both fields resolve
   * to one view ID.
   */
  public static int pushImageIv = 2131362426;

  public static int pushLabelTv = 2131362427;

  public static int pushLayout = 2131362428;

  public static int pushRoot = 2131362429;

  public static int pushSwipeContainer = 2131362430;

  public static int pushTitleTv = 2131362431;

  /**
   * At 2131363240, pushType stands apart from the other push IDs, which run from 2131362426 to
   * 2131362431.
   */
  public static int pushType = 2131363240;

  public static int rlLockBg = 2131362453;

  public static int rlNews = 2131362454;

  public static int srvNews = 2131362522;

  public static int textView = 2131362564;

  /**
   * The today IDs from here to todayWeatherIconIv run consecutively from 2131362581 to 2131362586,
   * except todayTv, which holds a value far outside that run.
   */
  public static int todayHighLowTempTv = 2131362581;

  public static int todayHighTempTv = 2131362582;

  public static int todayHighTempUnitTv = 2131362583;

  public static int todayLowTempTv = 2131362584;

  public static int todayLowTempUnitTv = 2131362585;

  public static int todayTv = 2131363254;

  public static int todayWeatherIconIv = 2131362586;

  /**
   * The tomorrow IDs run from 2131362588 to 2131362593 in the same order as the today group, and
   * tomorrowTv likewise holds an unrelated value.
   */
  public static int tomorrowHighLowTempTv = 2131362588;

  public static int tomorrowHighTempTv = 2131362589;

  public static int tomorrowHighTempUnitTv = 2131362590;

  public static int tomorrowLowTempTv = 2131362591;

  public static int tomorrowLowTempUnitTv = 2131362592;

  public static int tomorrowTv = 2131363255;

  public static int tomorrowWeatherIconIv = 2131362593;

  /**
   * The ten tv IDs from tvDate to tvWeek are consecutive, 2131362893 to 2131362902, in
   * alphabetical order.
   */
  public static int tvDate = 2131362893;

  public static int tvNewsTitle = 2131362894;

  public static int tvPushTitle = 2131362895;

  public static int tvReadMore = 2131362896;

  public static int tvSlide2Unlock = 2131362897;

  public static int tvTemp = 2131362898;

  public static int tvTempRange = 2131362899;

  public static int tvTempUnit = 2131362900;

  public static int tvTime = 2131362901;

  public static int tvWeek = 2131362902;

  /**
   * The four warning IDs are consecutive, 2131362931 to 2131362934.
   */
  public static int warningAddressTv = 2131362931;

  public static int warningIconIv = 2131362932;

  public static int warningSubtitleTv = 2131362933;

  public static int warningTitleTv = 2131362934;

  public static int weatherLayout = 2131362941;

  private R$id() {
  }
}
