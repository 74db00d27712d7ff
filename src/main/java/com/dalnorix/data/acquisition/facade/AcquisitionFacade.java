/*
 * Acts as the single entry point of the acquisition SDK, built lazily as one shared instance. The
 * constructor registers the app context with a lifecycle tracker and sets up the shared context,
 * the parser, the data buffer and the sync manager. `initialize` stores the init data and builds
 * the remaining managers and reporters, all sharing the same `SdkContext` and `DataSource`. Later
 * calls either hand off page and play-action creation, pass report calls through a global
 * reporting flag, or start scheduled tasks and sync. Callers must go through `getInstance`, then
 * `initialize`, before using anything built there.
 */
package com.dalnorix.data.acquisition.facade;

import com.dalnorix.data.acquisition.ISTCPage;
import com.dalnorix.data.acquisition.ISTCPlayAction;
import com.dalnorix.data.acquisition.STCBigDataConfig;
import com.dalnorix.data.acquisition.beanExternal.ErrorBean;
import com.dalnorix.data.acquisition.beanExternal.IInitData;
import com.dalnorix.data.acquisition.beanExternal.IPageData;
import com.dalnorix.data.acquisition.beanExternal.IPlayData;
import com.dalnorix.data.acquisition.beanExternal.SpeedBean;
import com.dalnorix.data.acquisition.data2.SdkContext;
import com.dalnorix.data.acquisition.data2.cache.DataSender;
import com.dalnorix.data.acquisition.data2.cache.DataSource;
import com.dalnorix.data.acquisition.data2.parser.DataParserFactory;
import com.dalnorix.data.acquisition.data2.parser.IDataParser;
import com.dalnorix.data.acquisition.util.AppContext;
import com.dalnorix.data.acquisition.util.AppLogger;
import com.dalnorix.data.acquisition.model.UserInfo;
import com.dalnorix.data.acquisition.manager2.task.TaskManager;
import com.dalnorix.data.acquisition.manager2.task.TaskManagerFactory;
import com.dalnorix.data.acquisition.manager2.error.ErrorReporter;
import com.dalnorix.data.acquisition.manager2.error.ErrorReporterFactory;
import com.dalnorix.data.acquisition.manager2.event.EventLogger;
import com.dalnorix.data.acquisition.manager2.event.EventReporter;
import com.dalnorix.data.acquisition.manager2.session.SessionManager;
import com.dalnorix.data.acquisition.manager2.session.SessionManagerFactory;
import com.dalnorix.data.acquisition.manager2.speed.SpeedReporter;
import com.dalnorix.data.acquisition.manager2.speed.SpeedReporterFactory;
import com.dalnorix.data.acquisition.manager2.timing.TimingReporter;
import com.dalnorix.data.acquisition.manager2.timing.TimingReporterFactory;
import com.dalnorix.data.acquisition.manager2.sync.SyncManager;
import com.dalnorix.data.acquisition.manager2.sync.SyncManagerFactory;
import com.dalnorix.data.acquisition.manager2.network.NetworkManager;
import com.dalnorix.data.acquisition.manager2.network.NetworkManagerFactory;
import com.dalnorix.data.acquisition.manager2.lifecycle.ActivityLifecycleTracker;
import com.dalnorix.data.acquisition.manager2.lifecycle.ILifecycle;
import com.dalnorix.data.acquisition.manager2.page.IPageManager;
import com.dalnorix.data.acquisition.manager2.page.PageManagerFactory;
import com.dalnorix.data.acquisition.manager2.playAction.ISTCPlayActionManager;
import com.dalnorix.data.acquisition.manager2.playAction.PlayActionManagerFactory;

import java.util.Map;

public class AcquisitionFacade {
    /**
     * Declared volatile so the double-checked locking in `getInstance` never hands out a reference
     * before the constructor has finished.
     */
    private static volatile AcquisitionFacade instance = null;
    /**
     * Set before the constructor body runs, so the registration in the constructor always targets
     * this tracker unless `setLifecycle` replaces it later.
     */
    private ILifecycle lifecycle = ActivityLifecycleTracker.getInstance();
    private SdkContext sdkContext; // 上下文
    private IDataParser dataParser; // 实际模型解析
    private DataSource dataCache; // 数据缓冲
    private TaskManager taskManager; // 定时任务
    private SyncManager syncManager; // 数据管理
    private IPageManager pageManager; // 页面处理
    private ISTCPlayActionManager playActionManager; // 播放处理
    private SessionManager sessionManager;
    private EventLogger eventReporter;
    private TimingReporter timingReporter;
    private SpeedReporter speedReporter;
    private ErrorReporter errorReporter;
    private NetworkManager networkManager;

    private AcquisitionFacade() {
        // 生命周期管理-->管理app前、后台生命周期
        lifecycle.register(AppContext.getInstance());
        sdkContext = SdkContext.getInstance();
        dataParser = DataParserFactory.getInstance();
        dataCache = DataSender.getInstance();
        // The sync manager is the only manager built here rather than in `initialize`, so
        // `startSync` works before `initialize` has run. It is created from the parser held at
        // construction time, and `setDataParser` does not call the factory again.
        syncManager = SyncManagerFactory.create(dataParser);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * facades.
     */
    public static AcquisitionFacade getInstance() {
        if (instance == null) {
            synchronized (AcquisitionFacade.class) {
                if (instance == null) {
                    instance = new AcquisitionFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Until this runs, every field assigned here is null. So `createPage`, `createPlayAction`,
     * `startTasks` and, when reporting is on, the report methods throw `NullPointerException`.
     * Each call runs every factory again and reassigns the fields. The event reporter is the
     * exception, as it comes from `EventReporter.getInstance`.
     */
    public void initialize(IInitData data) {
        // The init data is stored first so that every manager built below sees it through the
        // shared context.
        sdkContext.setInitData(data);
        taskManager = TaskManagerFactory.create(sdkContext, dataCache);
        sessionManager = SessionManagerFactory.create(sdkContext, dataCache);
        timingReporter = TimingReporterFactory.create(sdkContext, dataCache);
        eventReporter = EventReporter.getInstance(sdkContext, dataCache);
        errorReporter = ErrorReporterFactory.create(sdkContext, dataCache);
        speedReporter = SpeedReporterFactory.create(sdkContext, dataCache);
        networkManager = NetworkManagerFactory.create(sdkContext, dataCache);
        pageManager = PageManagerFactory.create(sdkContext, dataCache);
        playActionManager = PlayActionManagerFactory.create(sdkContext, dataCache);
    }

    public IInitData getInitData() {
        return sdkContext.getInitData();
    }

    public IDataParser getDataParser() {
        return dataParser;
    }

    public void setDataParser(IDataParser dataParser) {
        this.dataParser = dataParser;
    }

    public IPageManager getPageManager() {
        return pageManager;
    }

    public void setPageManager(IPageManager pageManager) {
        this.pageManager = pageManager;
    }

    public ISTCPlayActionManager getPlayActionManager() {
        return playActionManager;
    }

    public void setPlayActionManager(ISTCPlayActionManager playActionManager) {
        this.playActionManager = playActionManager;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public SdkContext getSdkContext() {
        return sdkContext;
    }

    public SyncManager getSyncManager() {
        return syncManager;
    }

    public ISTCPage createPage(IPageData data) {
        return pageManager.pageCreate(data);
    }

    public ISTCPlayAction createPlayAction(IPlayData data) {
        return playActionManager.playActionCreate(data);
    }

    public void reportEvent(String category, String action, String label, Map<String, Object> extras) {
        // When the global flag is off, the event is dropped without any error. The timing, speed
        // and error methods below follow the same rule.
        if (STCBigDataConfig.isREPORT()) {
            eventReporter.track(category, action, label, extras);
        }
    }

    public void reportTiming(long startTimestamp, long endTimestamp) {
        if (STCBigDataConfig.isREPORT()) {
            timingReporter.report(startTimestamp, endTimestamp);
        }
    }

    public void reportSpeed(SpeedBean bean) {
        if (STCBigDataConfig.isREPORT()) {
            speedReporter.report(bean);
        }
    }

    public void reportError(ErrorBean bean) {
        if (STCBigDataConfig.isREPORT()) {
            errorReporter.report(bean);
        }
    }

    /**
     * A non-null `AppContext` instance is used as the sign that setup happened. The user id can
     * only change in place when the stored init data is a `UserInfo`. Null init data fails that
     * check and ends in the first log branch.
     */
    public void updateUserId(String userId) {
        if (AppContext.getInstance() != null) {
            IInitData initData = getInitData();
            if (initData instanceof UserInfo) {
                ((UserInfo) initData).setUserId(userId);
            } else {
                AppLogger.log("-BASEINFO", "please call IInitData to change userId!");
            }
        } else {
            AppLogger.log("-BASEINFO", "please call init before update userInfo!");
        }
    }

    public void startTasks() {
        taskManager.start();
    }

    public void startSync() {
        syncManager.start();
    }

    /**
     * A null argument is ignored. The old tracker is unregistered before the new one registers, so
     * the app context stays registered with only the current tracker.
     */
    public void setLifecycle(ILifecycle lifecycle) {
        if (lifecycle != null) {
            if (this.lifecycle != null) {
                this.lifecycle.unregister(AppContext.getInstance());
            }
            this.lifecycle = lifecycle;
            this.lifecycle.register(AppContext.getInstance());
        }
    }
}
