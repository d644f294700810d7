/*
 * Gives the playback module a single entry point to account, settings, metadata, profile and
 * download-cache functions. Account and settings getters look up their service interface through
 * ARouter on every call and return one value from it, so they always reflect the current
 * registered state. The query methods each build an event, wrap it in a request with an anonymous
 * callback, and call request(). That callback turns a failure into a ServerException carrying the
 * error code and message, and a success into the unwrapped payload for an APIDataListener. Cache
 * and download calls go to DownloadManager or CloudDownloadTransferManager. The only state held is
 * the singleton instance.
 */
package com.cv.mobile.m.play.router;

import android.app.Application;
import android.content.Context;

import com.cv.media.c.cache.DownloadManager;
import com.cv.media.c.config.appconfig.AppConfigManager;
import com.cv.media.c.dao.model.DownloadInfo;
import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.media.c.interfaces.service.account.IAccountSerivce;
import com.cv.media.c.interfaces.service.profile.IProfileService;
import com.cv.media.c.interfaces.service.settings.ISettingsService;
import com.cv.media.c.interfaces.service.vod.IMetaService;
import com.cv.media.c.meta.model.Cast;
import com.cv.media.c.meta.model.MediaAward;
import com.cv.media.c.meta.model.ParentsGuide;
import com.cv.media.c.meta.model.SynopsisMeta;
import com.cv.media.c.meta.model.Trailer;
import com.cv.media.c.meta.model.UserReviewMeta;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.meta.request.querycallback.QueryPlaySourceCallback;
import com.cv.media.c.meta.request.querycallback.QueryVideoAwardsCallback;
import com.cv.media.c.meta.request.querycallback.QueryVideoCastCallback;
import com.cv.media.c.meta.request.querycallback.QueryVideoDetailCallback;
import com.cv.media.c.meta.request.querycallback.QueryVideoEpisodeCallback;
import com.cv.media.c.meta.request.querycallback.QueryVideoParentsGuideCallback;
import com.cv.media.c.meta.request.querycallback.QueryVideoSimilarCallback;
import com.cv.media.c.meta.request.querycallback.QueryVideoSynopsisCallback;
import com.cv.media.c.meta.request.querycallback.QueryVideoTrailerCallback;
import com.cv.media.c.meta.request.querycallback.QueryVideoUserReviewCallback;
import com.cv.media.c.meta.request.queryevent.QueryPlaySourceEvent;
import com.cv.media.c.meta.request.queryevent.QueryVideoAwardsEvent;
import com.cv.media.c.meta.request.queryevent.QueryVideoCastEvent;
import com.cv.media.c.meta.request.queryevent.QueryVideoDetailEvent;
import com.cv.media.c.meta.request.queryevent.QueryVideoEpisodeEvent;
import com.cv.media.c.meta.request.queryevent.QueryVideoParentsGuideEvent;
import com.cv.media.c.meta.request.queryevent.QueryVideoSimilarEvent;
import com.cv.media.c.meta.request.queryevent.QueryVideoSynopsisEvent;
import com.cv.media.c.meta.request.queryevent.QueryVideoTrailerEvent;
import com.cv.media.c.meta.request.queryevent.QueryVideoUserReviewEvent;
import com.cv.media.c.meta.request.queryquest.QueryPlaySourceRequest;
import com.cv.media.c.meta.request.queryquest.QueryVideoAwardsRequest;
import com.cv.media.c.meta.request.queryquest.QueryVideoCastRequest;
import com.cv.media.c.meta.request.queryquest.QueryVideoDetailRequest;
import com.cv.media.c.meta.request.queryquest.QueryVideoEpisodeRequest;
import com.cv.media.c.meta.request.queryquest.QueryVideoParentsGuideRequest;
import com.cv.media.c.meta.request.queryquest.QueryVideoSimilarRequest;
import com.cv.media.c.meta.request.queryquest.QueryVideoSynopsisRequest;
import com.cv.media.c.meta.request.queryquest.QueryVideoTrailerRequest;
import com.cv.media.c.meta.request.queryquest.QueryVideoUserReviewRequest;
import com.cv.media.c.profile.database.IProfileLocalDataCallback;
import com.cv.media.c.profile.request.querycallback.AddRatingCallback;
import com.cv.media.c.profile.request.querycallback.QueryVideoProfileInfoCallback;
import com.cv.media.c.profile.request.queryevent.AddRatingEvent;
import com.cv.media.c.profile.request.queryevent.QueryVideoProfileInfoEvent;
import com.cv.media.c.profile.request.queryquest.AddRatingRequest;
import com.cv.media.c.profile.request.queryquest.QueryVideoProfileInfoRequest;
import com.cv.media.c.server.callback.IStatusCallback;
import com.cv.media.c.server.exception.ServerException;
import com.cv.media.c.server.model.Artwork;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.server.model.EMetaSource;
import com.cv.media.c.server.model.EUserGroup;
import com.cv.media.c.server.model.MediaPlaySource;
import com.cv.media.c.server.model.MediaPlayType;
import com.cv.media.c.server.model.ProfileInfo;
import com.cv.media.c.server.response.Page;
import com.cv.media.c.server.response.ResponseData;
import com.cv.media.c.server.response.ResponseStatus;
import com.cv.media.lib.common_utils.appstat.AppManager;
import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.common_utils.utils.AppUtils;
import com.cv.media.lib.common_utils.utils.DeviceUtils;
import com.cv.media.lib.geoip.manager.GeoIPManager;
import com.cv.media.lib.hardware.network.ENetworkState;
import com.cv.media.lib.hardware.network.NetworkManager;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.mvx.mvp.APIDataListener;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.media.m.external.play.cache.CloudDownloadTransferManager;
import com.cv.media.m.external.play.cache.callback.OnCacheAddStatusListener;
import com.cv.media.m.external.util.GenericBuilder;
import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlayServer {
  /**
   * Default cipher buffer size, returned by getPmCiperBufferSize when no size is stored under
   * PM_CONFIG_BUFFER_SIZE_KEY.
   */
  public static final int PM_CONFIG_BUFFER_SIZE_DEFAULT_VALUE = 512;
  /**
   * Preference key read through CommonPreference. A stored value of -1 counts as unset, the same
   * as a missing key.
   */
  public static final String PM_CONFIG_BUFFER_SIZE_KEY = "pm_config_buffer_size_key";
  private static final String TAG = PlayServer.class.getSimpleName();
  /**
   * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
   * object to other threads.
   */
  private static volatile PlayServer instance;

  /**
   * Private, so getInstance is the only way to obtain an instance.
   */
  private PlayServer() {}

  /**
   * Uses double-checked locking. The outer null check skips the lock once the instance exists. The
   * inner check stops two threads that both passed the outer check from each creating an instance.
   */
  public static PlayServer getInstance() {
    if (instance == null) {
      synchronized (PlayServer.class) {
        if (instance == null) {
          instance = new PlayServer();
        }
      }
    }
    return instance;
  }

  /**
   * Delegates to ContextProvider on each call and caches nothing here, so it returns whatever
   * context that provider holds at that moment.
   */
  public Context getContext() {
    return ContextProvider.getContext();
  }

  /**
   * Delegates to ContextProvider on each call, as getContext does.
   */
  public Application getApplication() {
    return ContextProvider.getApplication();
  }

  /**
   * Get user login type
   *
   * @return type
   */
  public int getLoginType() {
    // The service is looked up again on each call rather than stored in a field. getAccountInfo()
    // is dereferenced without a null check, so this getter requires the account service to always
    // supply an account info object.
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().getLoginType();
  }

  /**
   * Reads the account name from the current account info. It uses the same per-call lookup and
   * non-null precondition as getLoginType.
   */
  public String getAccountName() {
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().getAccountName();
  }

  /**
   * User group
   */
  public EUserGroup getUserGroup() {
    // Returns the user group enum taken straight from the account info.
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().getUserGroup();
  }

  /**
   * Reads the CDN value from the settings service, not from the account service.
   */
  public String getCdn() {
    ISettingsService settingsService =
        ARouter.getInstance().navigation(ISettingsService.class);
    return settingsService.getCdn();
  }

  /**
   * Version values come from AppUtils, not from an ARouter service, so they do not depend on any
   * service being registered.
   */
  public int getAppVersionCode() {
    return AppUtils.getVersionCode();
  }

  public String getAppVersion() {
    return AppUtils.getVersion();
  }

  /**
   * The user id is returned as a long taken directly from the account info.
   */
  public long getUserId() {
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().getUid();
  }

  /**
   * The country code comes from GeoIP detection, which is separate from any account or settings
   * value.
   */
  public String getDetectedCountryCode() {
    return GeoIPManager.getInstance().getCountryCode();
  }

  /**
   * Unlike the other account getters, this reads a flag on the account service itself rather than
   * on getAccountInfo().
   */
  public boolean isAdminMode() {
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.isAdminEnable();
  }

  /**
   * Returns the free-trial flag of the current account info.
   */
  public boolean isFreeTrail() {
    IAccountSerivce iAccountSerivce =
        (IAccountSerivce) ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().isFreeTrialUser();
  }

  /**
   * The player type is the default player stored in the settings service.
   */
  public int getUserPlayerType() {
    ISettingsService settingsService =
        ARouter.getInstance().navigation(ISettingsService.class);
    return settingsService.getDefaultPlayer();
  }

  /**
   * Account type and user type are separate values, each read from the account info.
   */
  public int getAccountType() {
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().getAccountType();
  }

  /**
   * Get vendor ID
   */
  public long getVendorId() {
    // Returns the vendor id from the account info with no default applied.
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().getVendorId();
  }

  /**
   * getInt uses -1 as the fallback, which doubles as the "not set" marker. A missing key gives -1,
   * which becomes 512. A stored 1024 is returned as 1024. A stored 0 is returned as 0, because
   * only -1 is replaced.
   */
  public int getPmCiperBufferSize() {
    int size =
        CommonPreference.getInstance()
            .getInt(PM_CONFIG_BUFFER_SIZE_KEY, -1);
    if (size == -1) {
      return PM_CONFIG_BUFFER_SIZE_DEFAULT_VALUE;
    } else {
      return size;
    }
  }

  /**
   * Get the name of the user type
   */
  public String getUserTypeName() {
    // Returns the display name of the user type, alongside the numeric getUserType.
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().getUserTypeName();
  }

  /**
   * Get user type
   */
  public int getUserType() {
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().getUserType();
  }

  /**
   * Returns the sub-account id from the account info.
   */
  public long getSubAccountId() {
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().getSubAccountId();
  }

  /**
   * Returns the account token. getStreamToken is a separate value and should not be swapped for
   * it.
   */
  public String getToken() {
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().getToken();
  }

  /**
   * The format string is a SimpleDateFormat pattern. For example, "yyyy-MM-dd" renders the expiry
   * date as year-month-day. An invalid pattern makes the constructor throw
   * IllegalArgumentException, which reaches the caller.
   */
  public String getServiceExpiredDate(String format) {
    IAccountSerivce iAccountSerivce =
        (IAccountSerivce) ARouter.getInstance().navigation(IAccountSerivce.class);

    Date expireDate = iAccountSerivce.getAccountInfo().expireDate();
    // A new formatter is created on each call. SimpleDateFormat is not thread-safe, and this
    // method can be called from any thread.
    SimpleDateFormat formatter = new SimpleDateFormat(format);
    return formatter.format(expireDate);
  }

  /**
   * Returns the device id held in the account info.
   */
  public String getDid() {
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().getDid();
  }

  /**
   * Foreground state comes from AppManager's app-level tracking, not from any activity known here.
   */
  public boolean isForeground() {
    return AppManager.INSTANCE.getApp().isAppForeground();
  }

  /**
   * The play type comes from app configuration, not from the account or settings services.
   */
  public MediaPlayType getPlayType() {
    return AppConfigManager.getInstance().getPlayType();
  }

  /**
   * Returns the activation flag from the account info.
   */
  public boolean isUserActivated() {
    IAccountSerivce iAccountSerivce =
            (IAccountSerivce) ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().isUserActivated();
  }

  /**
   * Returns the login flag from the account info, through the same per-call lookup as the other
   * account getters.
   */
  public boolean isLogined() {
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().isLogined();
  }

  /**
   * isServiceExpired and isCloseToExpired are separate flags in the account info; this class does
   * not derive either from the expiry date.
   */
  public boolean isServiceExpired() {
    IAccountSerivce iAccountSerivce =
        (IAccountSerivce) ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().isExpired();
  }

  public boolean isCloseToExpired() {
    IAccountSerivce iAccountSerivce =
        (IAccountSerivce) ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().isCloseToExpired();
  }

  /**
   * Returns whether the current login came from a QR code, as recorded in the account info.
   */
  public boolean isQrCodeLogin() {
    IAccountSerivce iAccountSerivce =
            ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().isQrCodeLogin();
  }

  /**
   * Returns the stream token, which is separate from the token returned by getToken.
   */
  public String getStreamToken() {
    IAccountSerivce iAccountSerivce =
        ARouter.getInstance().navigation(IAccountSerivce.class);
    return iAccountSerivce.getAccountInfo().getStreamToken();
  }

  /**
   * query playing record
   *
   * @param videoId video ID
   * @param callback callback
   */
  public void queryHistory(long videoId, IProfileLocalDataCallback callback) {
    // Pure forwarding to the profile service. The record arrives through the callback, not as a
    // return value.
    ARouter.getInstance().navigation(IProfileService.class)
        .queryHistory(videoId, callback);
  }

  /**
   * Add playing record
   *
   * @param profileAlbum profileAlbum
   */
  public void addHistory(ProfileAlbum profileAlbum) {
    // Any exception from the service lookup or from addHistory is logged and swallowed. A failure
    // to record history therefore never propagates to the caller.
    try {
      ARouter.getInstance().navigation(IProfileService.class)
          .addHistory(profileAlbum);
    } catch (Exception e) {
      Logger.e(TAG, "add history album failed!!!");
      e.printStackTrace();
    }
  }

  /**
   * get artwork
   */
  public Observable<ResponseData<List<Artwork>>> getArtwork(
      long videoId, EMetaSource exMetaSource, String exMetaID) {
    // Returns the meta service's Observable unchanged. Subscribing and choosing threads are left
    // to the caller.
    return ARouter.getInstance().navigation(IMetaService.class)
        .getArtwork(videoId, exMetaSource, exMetaID);
  }

  public void getMediaPlaySource(
      long videoId,
      int season,
      int episode,
      APIDataListener<ResponseData<List<MediaPlaySource>>> listener) {
    // GenericBuilder creates a new event and applies each setter in turn. The audio language and
    // resolution are read from the settings service when this method is called, so a settings
    // change affects only later queries.
    QueryPlaySourceEvent event =
        GenericBuilder.builder(QueryPlaySourceEvent::new)
            .with(QueryPlaySourceEvent::setUserSetLang, getInstance().getAudioLangSetting())
            .with(QueryPlaySourceEvent::setUserSetRez, getInstance().getResolutionSetting())
            .with(QueryPlaySourceEvent::setVideoId, videoId)
            .with(QueryPlaySourceEvent::setSeason, season)
            .with(QueryPlaySourceEvent::setEpisode, episode)
            .build();

    // The request wraps the event and a callback that maps results onto the listener. The request
    // object is not kept after request() is called.
    QueryPlaySourceRequest queryPlaySourceRequest =
        new QueryPlaySourceRequest(
            event,
            new QueryPlaySourceCallback() {
              @Override
              public void onFailure(QueryPlaySourceEvent request, String errCode, String errMsg) {
                Logger.e(TAG, "query play source data, errCode: %s, errMsg: %s", errCode, errMsg);

                // The raw error code and message are packed into a ResponseStatus. The listener
                // then receives a ServerException, the same error shape every query method here
                // produces.
                ResponseStatus status = new ResponseStatus();
                status.setCode(errCode);
                status.setMsg(errMsg);

                // A null listener is allowed; the failure is then only logged.
                if (null != listener) {
                  listener.onError(new ServerException(status));
                }
              }

              @Override
              public void onSuccess(
                  QueryPlaySourceEvent request, ResponseData<List<MediaPlaySource>> response) {

                // Unlike the other query methods, this passes the whole ResponseData to the
                // listener without unwrapping it, and passes it on even when it is null.
                if (null != listener) {
                  listener.onSuccess(response);
                }
              }
            });
    // Nothing is sent until request() is called. Everything the callbacks use is captured before
    // this point.
    queryPlaySourceRequest.request();
  }

  /**
   * Season and episode are boxed Integers and are passed through as given, so null values reach
   * the meta service unchanged.
   */
  public Observable<ResponseStatus> reportSubtitlesSetting(
      String metaId, Integer seasonId, Integer episodeId, String language) {
    return ARouter.getInstance().navigation(IMetaService.class)
        .reportSubtitlesSetting(metaId, seasonId, episodeId, language);
  }

  public boolean isPornHubUrl(String url) {
    return ARouter.getInstance().navigation(IMetaService.class).isPornHubUrl(url);
  }

  /**
   * Returns the meta service's result for the given URL without any processing here.
   */
  public String parsePornHubPlayUrl(String url) {
    return ARouter.getInstance().navigation(IMetaService.class)
        .parsePornHubPlayUrl(url);
  }

  /**
   * Query video details
   *
   * @param videoId video ID
   */
  public void queryVideoDetailData(long videoId, APIDataListener<VideoMeta> listener) {
    // The event carries only the video id.
    QueryVideoDetailEvent queryVideoDetailEvent = new QueryVideoDetailEvent();
    queryVideoDetailEvent.setVideoID(videoId);

    QueryVideoDetailRequest queryVideoDetailRequest =
        new QueryVideoDetailRequest(
            queryVideoDetailEvent,
            new QueryVideoDetailCallback() {
              @Override
              public void onFailure(QueryVideoDetailEvent request, String errCode, String errMsg) {
                Logger.e(TAG, "query video detail data, errCode: %s, errMsg: %s", errCode, errMsg);

                ResponseStatus status = new ResponseStatus();
                status.setCode(errCode);
                status.setMsg(errMsg);

                if (null != listener) {
                  listener.onError(new ServerException(status));
                }
              }

              @Override
              public void onSuccess(
                  QueryVideoDetailEvent request, ResponseData<VideoMeta> response) {
                // A null response is still reported as success, with a null VideoMeta. Listeners
                // must treat null as "no data" rather than expecting onError.
                VideoMeta videoMeta = null;
                if (response != null) {
                  videoMeta = response.getData();
                }

                if (null != listener) {
                  listener.onSuccess(videoMeta);
                }
              }
            });

    // Starts the detail query. The result reaches the listener only through the callback above.
    queryVideoDetailRequest.request();
  }

  /**
   * Get series episode data
   *
   * @param seriesId series ID
   * @param seasonId Season ID
   * @param episodeOrder Series order
   * @param pageId page number to load
   * @param pageSize number of items per page
   * @param listener listener
   */
  public void fetchEpisodesInfo(
      long seriesId,
      long seasonId,
      String episodeOrder,
      int pageId,
      int pageSize,
      APIDataListener<List<VideoMeta>> listener) {
    // The page number and page size are copied as given; no range check happens here.
    Page page = new Page();
    page.setPageId(pageId);
    page.setPageSize(pageSize);

    QueryVideoEpisodeEvent event = new QueryVideoEpisodeEvent();
    event.setSeriesId(seriesId);
    event.setSeasonId(seasonId);
    event.setEpisodeOrder(episodeOrder);
    // The linked value is fixed at 0 for every episode query made through this method.
    event.setLinked(0);
    event.setPage(page);

    QueryVideoEpisodeRequest queryVideoEpisodeRequest =
        new QueryVideoEpisodeRequest(
            event,
            new QueryVideoEpisodeCallback() {
              @Override
              public void onFailure(QueryVideoEpisodeEvent request, String errCode, String errMsg) {
                Logger.e(TAG, "query video episode data, errCode: %s, errMsg: %s", errCode, errMsg);

                ResponseStatus status = new ResponseStatus();
                status.setCode(errCode);
                status.setMsg(errMsg);

                if (null != listener) {
                  listener.onError(new ServerException(status));
                }
              }

              @Override
              public void onSuccess(
                  QueryVideoEpisodeEvent request, ResponseData<List<VideoMeta>> response) {

                // As in the other queries, a null response yields onSuccess(null) rather than an
                // error.
                List<VideoMeta> videoMetaList = null;
                if (response != null) {
                  videoMetaList = response.getData();
                }

                if (null != listener) {
                  listener.onSuccess(videoMetaList);
                }
              }
            });

    // Starts the episode query for the requested page.
    queryVideoEpisodeRequest.request();
  }

  /**
   * Query video cast
   *
   * @param videoId video ID
   * @param listener listener
   */
  public void queryCast(long videoId, APIDataListener<Cast> listener) {
    // Builds a cast query for the single video id.
    QueryVideoCastEvent event = new QueryVideoCastEvent();
    event.setVideoID(videoId);
    QueryVideoCastRequest queryVideoCastRequest =
        new QueryVideoCastRequest(
            event,
            new QueryVideoCastCallback() {
              @Override
              public void onFailure(QueryVideoCastEvent request, String errCode, String errMsg) {
                Logger.e(TAG, "query video cast data, errCode: %s, errMsg: %s", errCode, errMsg);

                ResponseStatus status = new ResponseStatus();
                status.setCode(errCode);
                status.setMsg(errMsg);

                if (null != listener) {
                  listener.onError(new ServerException(status));
                }
              }

              @Override
              public void onSuccess(QueryVideoCastEvent request, ResponseData<Cast> response) {

                // Stays null when the response is null, and the listener still gets onSuccess.
                Cast cast = null;
                if (response != null) {
                  cast = response.getData();
                }
                if (null != listener) {
                  listener.onSuccess(cast);
                }
              }
            });

    queryVideoCastRequest.request();
  }

  /**
   * Query video trailers
   *
   * @param videoId video ID
   * @param listener listener
   */
  public void queryTrailer(long videoId, APIDataListener<List<Trailer>> listener) {
    // Trailers are queried by video id only.
    QueryVideoTrailerEvent event = new QueryVideoTrailerEvent();
    event.setVideoId(videoId);

    QueryVideoTrailerRequest queryVideoTrailerRequest =
        new QueryVideoTrailerRequest(
            event,
            new QueryVideoTrailerCallback() {
              @Override
              public void onFailure(QueryVideoTrailerEvent request, String errCode, String errMsg) {
                Logger.e(TAG, "query video trailer data, errCode: %s, errMsg: %s", errCode, errMsg);

                ResponseStatus status = new ResponseStatus();
                status.setCode(errCode);
                status.setMsg(errMsg);

                if (null != listener) {
                  listener.onError(new ServerException(status));
                }
              }

              @Override
              public void onSuccess(
                  QueryVideoTrailerEvent request, ResponseData<List<Trailer>> response) {

                // The trailer list is unwrapped from the response. A null response gives a null
                // list, not an empty one.
                List<Trailer> trailerList = null;
                if (response != null) {
                  trailerList = response.getData();
                }

                if (null != listener) {
                  listener.onSuccess(trailerList);
                }
              }
            });
    queryVideoTrailerRequest.request();
  }

  /**
   * Query similar videos
   *
   * @param videoId video ID
   * @param listener listener
   */
  public void querySimilarVideos(long videoId, APIDataListener<List<VideoMeta>> listener) {
    // Similar-video results use the same VideoMeta list type as the episode query.
    QueryVideoSimilarEvent event = new QueryVideoSimilarEvent();
    event.setVideoID(videoId);
    QueryVideoSimilarRequest queryVideoSimilarRequest =
        new QueryVideoSimilarRequest(
            event,
            new QueryVideoSimilarCallback() {
              @Override
              public void onFailure(QueryVideoSimilarEvent request, String errCode, String errMsg) {
                Logger.e(
                    TAG, "query similar videos data, errCode: %s, errMsg: %s", errCode, errMsg);

                ResponseStatus status = new ResponseStatus();
                status.setCode(errCode);
                status.setMsg(errMsg);
                if (null != listener) {
                  listener.onError(new ServerException(status));
                }
              }

              @Override
              public void onSuccess(
                  QueryVideoSimilarEvent request, ResponseData<List<VideoMeta>> response) {

                // A null response gives onSuccess(null), so callers cannot tell "no similar
                // videos" apart from a missing response.
                List<VideoMeta> videoMetaList = null;
                if (response != null) {
                  videoMetaList = response.getData();
                }

                if (null != listener) {
                  listener.onSuccess(videoMetaList);
                }
              }
            });

    queryVideoSimilarRequest.request();
  }

  /**
   * Video user review inquiry
   *
   * @param videoId video ID
   * @param listener listener
   */
  public void queryUserReviewMeta(long videoId, APIDataListener<List<UserReviewMeta>> listener) {
    // User reviews are queried by video id only.
    QueryVideoUserReviewEvent event = new QueryVideoUserReviewEvent();
    event.setVideoId(videoId);
    QueryVideoUserReviewRequest queryVideoUserReviewRequest =
        new QueryVideoUserReviewRequest(
            event,
            new QueryVideoUserReviewCallback() {
              @Override
              public void onFailure(
                  QueryVideoUserReviewEvent request, String errCode, String errMsg) {
                Logger.e(TAG, "query video user review data, errCode: %s, errMsg: %s", errCode, errMsg);

                ResponseStatus status = new ResponseStatus();
                status.setCode(errCode);
                status.setMsg(errMsg);

                if (null != listener) {
                  listener.onError(new ServerException(status));
                }
              }

              @Override
              public void onSuccess(
                  QueryVideoUserReviewEvent request, ResponseData<List<UserReviewMeta>> response) {
                // The review list is unwrapped from the response, and is null when the response is
                // null.
                List<UserReviewMeta> reviewMetaList = null;
                if (response != null) {
                  reviewMetaList = response.getData();
                }

                if (null != listener) {
                  listener.onSuccess(reviewMetaList);
                }
              }
            });
    queryVideoUserReviewRequest.request();
  }

  /**
   * Query the user's profile info for a video
   *
   * @param videoId video ID
   * @param listener listener
   */
  public void queryVideoProfileInfo(long videoId, APIDataListener<ProfileInfo> listener) {
    // The profile query uses setMetaId, with the video id as the meta id.
    QueryVideoProfileInfoEvent event = new QueryVideoProfileInfoEvent();
    event.setMetaId(videoId);

    QueryVideoProfileInfoRequest queryVideoProfileInfoRequest =
        new QueryVideoProfileInfoRequest(
            event,
            new QueryVideoProfileInfoCallback() {
              @Override
              public void onFailure(
                  QueryVideoProfileInfoEvent request, String errCode, String errMsg) {
                Logger.e(TAG, "query profile data, errCode: %s, errMsg: %s", errCode, errMsg);

                ResponseStatus status = new ResponseStatus();
                status.setCode(errCode);
                status.setMsg(errMsg);

                if (null != listener) {
                  listener.onError(new ServerException(status));
                }
              }

              @Override
              public void onSuccess(
                  QueryVideoProfileInfoEvent request, ResponseData<ProfileInfo> response) {
                // A null response gives a null ProfileInfo, still delivered through onSuccess.
                ProfileInfo profileInfo = null;
                if (response != null) {
                  profileInfo = response.getData();
                }

                if (null != listener) {
                  listener.onSuccess(profileInfo);
                }
              }
            });

    queryVideoProfileInfoRequest.request();
  }

  /**
   * All display fields are forwarded unchanged to the profile service, and the outcome arrives
   * through the IStatusCallback. No exception handling is done here, unlike addHistory.
   */
  public void addFavorite(
      long videoId,
      String poster,
      String backdrop,
      String title,
      int linked,
      String videoType,
      double rating,
      IStatusCallback callback) {
    ARouter.getInstance().navigation(IProfileService.class)
        .addFavorite(videoId, poster, backdrop, title, linked, videoType, rating, callback);
  }

  /**
   * Removal needs only the video id. The result comes back through the callback.
   */
  public void removeFavorite(long videoId, IStatusCallback callback) {
    ARouter.getInstance().navigation(IProfileService.class)
        .removeFavorite(videoId, callback);
  }

  /**
   * Takes the same argument set as addFavorite, but targets the watch list.
   */
  public void addWatchList(
      long videoId,
      String poster,
      String backdrop,
      String title,
      int linked,
      String videoType,
      double rating,
      IStatusCallback callback) {
    ARouter.getInstance().navigation(IProfileService.class)
        .addWatchList(videoId, poster, backdrop, title, linked, videoType, rating, callback);
  }

  /**
   * Watch-list removal uses the video id only.
   */
  public void removeWatchList(long videoId, IStatusCallback callback) {
    ARouter.getInstance().navigation(IProfileService.class)
        .removeWatchList(videoId, callback);
  }

  /**
   * Add the user's rating for a video
   *
   * @param videoId video ID
   * @param myRating rating
   * @param listener listener
   */
  public void addRating(
          long videoId, double myRating, APIDataListener<ResponseStatus> listener) {
    // The rating value is sent without any range check here; meta id and video id are the same
    // value.
    AddRatingEvent event = new AddRatingEvent();
    event.setMetaId(videoId);
    event.setMyRating(myRating);

    AddRatingRequest request =
            new AddRatingRequest(
                    event,
                    new AddRatingCallback() {
                      @Override
                      public void onFailure(
                              AddRatingEvent request, String errCode, String errMsg) {
                        Logger.e(TAG, "add rating, errCode: %s, errMsg: %s", errCode, errMsg);

                        ResponseStatus status = new ResponseStatus();
                        status.setCode(errCode);
                        status.setMsg(errMsg);

                        if (null != listener) {
                          listener.onError(new ServerException(status));
                        }
                      }

                      @Override
                      public void onSuccess(
                              AddRatingEvent request, ResponseStatus response) {

                        // The success payload is a bare ResponseStatus, not a ResponseData, so it
                        // is passed to the listener with no unwrapping step.
                        if (null != listener) {
                          listener.onSuccess(response);
                        }
                      }
                    });
    // Starts the rating request. Errors arrive as ServerException through the listener.
    request.request();
  }

  /**
   * View video wins and nominations information
   *
   * @param videoId video ID
   * @param listener listener
   */
  public void queryVideoAwards(long videoId, APIDataListener<List<MediaAward>> listener) {
    // Award data is queried by video id only.
    QueryVideoAwardsEvent event = new QueryVideoAwardsEvent();
    event.setVideoId(videoId);
    QueryVideoAwardsRequest queryVideoAwardsRequest =
        new QueryVideoAwardsRequest(
            event,
            new QueryVideoAwardsCallback() {
              @Override
              public void onFailure(QueryVideoAwardsEvent request, String errCode, String errMsg) {
                Logger.e(TAG, "query video awards data, errCode: %s, errMsg: %s", errCode, errMsg);

                ResponseStatus status = new ResponseStatus();
                status.setCode(errCode);
                status.setMsg(errMsg);

                if (null != listener) {
                  listener.onError(new ServerException(status));
                }
              }

              @Override
              public void onSuccess(
                  QueryVideoAwardsEvent request, ResponseData<List<MediaAward>> response) {
                // A null response yields a null award list passed to onSuccess.
                List<MediaAward> mediaAwards = null;
                if (response != null) {
                  mediaAwards = response.getData();
                }

                if (null != listener) {
                  listener.onSuccess(mediaAwards);
                }
              }
            });

    queryVideoAwardsRequest.request();
  }

  /**
   * Series description information
   *
   * @param videoId video ID
   * @param listener listener
   */
  public void queryVideoSynopsis(long videoId, APIDataListener<SynopsisMeta> listener) {
    // Synopsis data is queried by video id only.
    QueryVideoSynopsisEvent event = new QueryVideoSynopsisEvent();
    event.setVideoId(videoId);

    QueryVideoSynopsisRequest queryVideoSynopsisRequest =
        new QueryVideoSynopsisRequest(
            event,
            new QueryVideoSynopsisCallback() {
              @Override
              public void onFailure(
                  QueryVideoSynopsisEvent request, String errCode, String errMsg) {
                Logger.e(TAG, "query video synopsis data, errCode: %s, errMsg: %s", errCode, errMsg);

                ResponseStatus status = new ResponseStatus();
                status.setCode(errCode);
                status.setMsg(errMsg);

                if (null != listener) {
                  listener.onError(new ServerException(status));
                }
              }

              @Override
              public void onSuccess(
                  QueryVideoSynopsisEvent request, ResponseData<SynopsisMeta> response) {
                // A null response yields a null SynopsisMeta passed to onSuccess.
                SynopsisMeta synopsisMeta = null;
                if (response != null) {
                  synopsisMeta = response.getData();
                }

                if (null != listener) {
                  listener.onSuccess(synopsisMeta);
                }
              }
            });
    queryVideoSynopsisRequest.request();
  }

  /**
   * Parental guidance / age rating search record
   *
   * @param videoId video ID
   * @param listener listener
   */
  public void queryParentGuide(long videoId, APIDataListener<List<ParentsGuide>> listener) {
    // Parents-guide entries are queried by video id only.
    QueryVideoParentsGuideEvent event = new QueryVideoParentsGuideEvent();
    event.setVideoId(videoId);

    QueryVideoParentsGuideRequest queryVideoParentsGuideRequest =
        new QueryVideoParentsGuideRequest(
            event,
            new QueryVideoParentsGuideCallback() {
              @Override
              public void onFailure(
                  QueryVideoParentsGuideEvent request, String errCode, String errMsg) {
                Logger.e(TAG, "query parent guide, errCode: %s, errMsg: %s", errCode, errMsg);

                ResponseStatus status = new ResponseStatus();
                status.setCode(errCode);
                status.setMsg(errMsg);

                if (null != listener) {
                  listener.onError(new ServerException(status));
                }
              }

              @Override
              public void onSuccess(
                  QueryVideoParentsGuideEvent request,
                  ResponseData<List<ParentsGuide>> response) {
                // A null response yields a null list passed to onSuccess.
                List<ParentsGuide> parentsGuides = null;
                if (response != null) {
                  parentsGuides = response.getData();
                }

                if (null != listener) {
                  listener.onSuccess(parentsGuides);
                }
              }
            });

    queryVideoParentsGuideRequest.request();
  }

  /**
   * View the number of times the movie was played
   *
   * @param videoId video ID
   * @param appId app ID
   * @param ttid ttid
   */
  public Observable<ResponseData<Object>> getPlayCount(
      long videoId, String appId, String ttid) {
    // The payload type is Object, so the caller has to interpret the play-count data. The
    // Observable is returned without subscribing.
    return ARouter.getInstance().navigation(IMetaService.class)
        .getPlayCount(videoId, appId, ttid);
  }

  /**
   * Search whether it exists in the cache
   *
   * @param videoId video ID
   */
  public boolean isCache(long videoId) {
    // Returns true only when the download manager returns a non-null list with at least one entry
    // for the album. Both null and empty mean not cached.
    List<DownloadInfo> downloadInfoByAlbum =
        DownloadManager.getInstance().getUserCacheDownloadInfoByAlbum(videoId);
    return downloadInfoByAlbum != null && downloadInfoByAlbum.size() > 0;
  }

  /**
   * Search whether it exists in the cache
   *
   * @param videoId video ID
   * @param season Season
   * @param episode series
   */
  public boolean isCache(long videoId, int season, int episode) {
    // Uses the same non-null, non-empty rule as isCache(long), narrowed to one season and episode
    // of the album.
    List<DownloadInfo> downloadInfoByAlbum =
        DownloadManager.getInstance().getUserCacheDownloadInfoByAlbum(videoId, season, episode);
    return downloadInfoByAlbum != null && downloadInfoByAlbum.size() > 0;
  }

  /**
   * Number of files in the cache
   */
  public int countInCache() {
    // The count comes straight from DownloadManager.
    return DownloadManager.getInstance().countInCache();
  }

  /**
   * Add cache
   *
   * @param cloudDo play source
   * @param ttid ttid
   * @param videoId video ID
   * @param videoType video type
   * @param displayMode display mode
   * @param season current season
   * @param episode current series
   * @param title name of the video
   * @param poster video poster
   * @param playProgress record played position
   * @param resolution video Resolution
   * @param audioLan audio Language
   * @param rating video rating
   * @param genre video genre
   * @param cacheCallback Callback to save record
   */
  public void addCache(
      CloudPlaySource cloudDo,
      String ttid,
      long videoId,
      String videoType,
      String displayMode,
      int season,
      int episode,
      String title,
      String poster,
      long playProgress,
      String resolution,
      String audioLan,
      double rating,
      String genre,
      OnCacheAddStatusListener cacheCallback) {

    // Pure delegation. The transfer manager's parameter order matches this method's exactly, so
    // any new argument has to be added at the same position in both.
    CloudDownloadTransferManager.getInstance()
        .addCache(
            cloudDo,
            ttid,
            videoId,
            videoType,
            displayMode,
            season,
            episode,
            title,
            poster,
            playProgress,
            resolution,
            audioLan,
            rating,
            genre,
            cacheCallback);
  }

  /**
   * Remove cache
   *
   * @param videoId video ID
   * @param season Season
   * @param episode series
   * @param displayMode display mode
   */
  public boolean removeCache(long videoId, int season, int episode, String displayMode) {
    // Returns the transfer manager's boolean result unchanged.
    return CloudDownloadTransferManager.getInstance()
        .removeCache(videoId, season, episode, displayMode);
  }

  /**
   * Resume downloads after viewing
   *
   * <p>Skipped on a mobile network when caching over mobile network is turned off
   */
  public void resumeDownloadsAfterWatching() {

    // The work runs on a ThreadUtils background task, so this method returns before the downloads
    // are resumed.
    ThreadUtils.execute(
        new Runnable() {
          @Override
          public void run() {
            try {
              // Resuming is skipped only when the device is on mobile data and caching over mobile
              // data is turned off. Every other network state, including Wi-Fi and disconnected,
              // goes on to resume.
              if (NetworkManager.getInstance().getNetworkState() == ENetworkState.MOBILE_CONNECTED
                  && !PlayServer.this.cacheMobileTraffic()) {
                return;
              }

              CloudDownloadTransferManager.getInstance().resumeDownloadsAfterWatching();
            } catch (Exception e) {
              Logger.e(TAG, "resume all download failed!!!");
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Pause downloading when viewing
   */
  public void pauseDownloadsOnWatching() {

    // Pausing runs on a background task with no network check, so it always reaches the transfer
    // manager.
    ThreadUtils.execute(
        new Runnable() {
          @Override
          public void run() {
            try {
              // Any failure here is caught by the handler below and only logged.
              CloudDownloadTransferManager.getInstance().pauseDownloadsOnWatching();
            } catch (Exception e) {
              Logger.e(TAG, "pause all download failed!!!");
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Whether to set the mobile network cache on
   */
  public boolean cacheMobileTraffic() {
    // This setting is the gate resumeDownloadsAfterWatching checks when on mobile data.
    ISettingsService settingsService =
        ARouter.getInstance().navigation(ISettingsService.class);
    return settingsService.cacheMobileTraffic();
  }

  /**
   * Whether to set the mobile network play on
   */
  public boolean playMobileTraffic() {
    // A separate setting from cacheMobileTraffic; it is read but not used elsewhere in this class.
    ISettingsService settingsService =
        ARouter.getInstance().navigation(ISettingsService.class);
    return settingsService.playMobileTraffic();
  }

  public void toSettingPage() {
    // Opens the settings screen by its ARouter path.
    ARouter.getInstance().build("/settings/p_setting").navigation();
  }

  public String getSystemAudioLang() {
    // Returns the device locale string, not the user's audio language setting from
    // getAudioLangSetting.
    return DeviceUtils.getLocaleString();
  }

  public String getAudioLangSetting() {
    ISettingsService settingsService =
            ARouter.getInstance().navigation(ISettingsService.class);
    // This is the value getMediaPlaySource sends as the user's language when querying play
    // sources.
    return settingsService.getAudioLangString(true);
  }

  public String getResolutionSetting() {
    ISettingsService settingsService =
            ARouter.getInstance().navigation(ISettingsService.class);
    // This is the value getMediaPlaySource sends as the user's resolution when querying play
    // sources.
    return settingsService.getVideoResolution();
  }
}
