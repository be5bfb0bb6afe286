/*
 * Keeps workout content, reminders and cached remote settings in the local database and refreshes
 * them from the network, as one shared instance. refreshMainList fetches the main list on an io
 * thread, replaces the stored modules in one transaction, and merges each camp and course against
 * its stored copy by hash string. It then hands the result to a MutableLiveData on the main
 * thread, or the cached modules if the chain fails. Detail fetches return Observables for the
 * caller to subscribe to; their save methods post transactional writes to a disk thread. A/B test
 * and base config responses are stored as raw text in a cache table under fixed keys and parsed by
 * LiveData mappings when read.
 */
package com.calnozo.fit.engine.reminder;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.MutableLiveData;
import android.provider.Settings;
import android.text.TextUtils;

import com.base.microservicesbase.c;
import com.base.microservicesbase.exception.InvalidArgumentException;
import com.base.microservicesbase.exception.MissingArgumentException;
import com.base.microservicesbase.exception.NoNetworkException;
import com.base.microservicesbase.exception.ProcessException;
import com.base.services.conf.ConfigurationApi;
import com.cpcphone.abtestcenter.AbtestCenterService;
import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.bd.ad.AdSdkApi;
import com.cs.utils.net.request.THttpRequest;
import com.google.gson.Gson;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.AppDatabase;
import com.calnozo.fit.db.DatabaseProvider;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.engine.channel.ChannelInfo;
import com.calnozo.fit.engine.http.ApiService;
import com.calnozo.fit.engine.user.UserInstallManager;
import com.calnozo.fit.entity.cache.AbTestCache;
import com.calnozo.fit.entity.cache.AbTestData;
import com.calnozo.fit.entity.config.BaseConfigResponse;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainListModule;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.model.response.CampResponse;
import com.calnozo.fit.entity.model.response.CourseResponse;
import com.calnozo.fit.entity.model.response.MainListResponse;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.utils.CryptoUtils;
import com.calnozo.fit.utils.DeviceInfo;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.NetworkUtils;
import com.calnozo.fit.utils.RxSchedulers;
import com.calnozo.fit.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Query methods that return plain lists run their DAO call on the calling thread, while save and
 * delete methods post themselves to the disk thread and return at once, so a read issued right
 * after a save may not see the new row yet.
 */
public class ContentRepository {

    /**
     * Both fields are set once in the constructor and shared by every call on the singleton.
     */
    private ApiService apiService;
    private AppDatabase database;

    /**
     * Private so that SingletonHolder is the only creator; the database is opened once here and
     * reused for the life of the process.
     */
    private ContentRepository() {
        apiService = ApiService.getInstance();
        database = new DatabaseProvider().getDatabase();
    }

    /**
     * The JVM initializes SingletonHolder on the first call only, so every caller gets the same
     * instance without explicit locking.
     */
    public static ContentRepository getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * There is no observeOn, so the map step, and with it every database write in
     * saveMainListResponse, runs on the io scheduler. Each call delivers exactly one value to the
     * observer: either the freshly saved list or the cached one.
     */
    public void refreshMainList(final MutableLiveData<List<MainListModule>> observer) {

        apiService.fetchMainList().subscribeOn(Schedulers.io())
                .map(new Func1<MainListResponse, List<MainListModule>>() {
                    @Override
                    public List<MainListModule> call(MainListResponse mainListResponse) {
                        return saveMainListResponse(mainListResponse);
                    }
                })
                .subscribe(new Subscriber<List<MainListModule>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the network and from saving both land here. A failed save
                        // rolls back its transaction, so the cache still holds the previous
                        // modules.
                        e.printStackTrace();
                        // use cached data while server is not available
                        deliver(loadCachedMainList());
                    }

                    @Override
                    public void onNext(List<MainListModule> mainListModules) {
                        deliver(mainListModules);
                    }

                    // LiveData.setValue must be called on the main thread, so the value is posted
                    // there instead of being set from the io thread.
                    public void deliver(final List<MainListModule> list) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                observer.setValue(list);
                            }
                        });
                    }
                });
    }

    /**
     * A null response yields an empty list and leaves the database untouched. Only module rows are
     * wiped here; camps and courses are replaced selectively in saveCamps and saveCourses. If
     * saveModules throws, endTransaction runs without setTransactionSuccessful and the old modules
     * come back.
     */
    private List<MainListModule> saveMainListResponse(MainListResponse response) {
        if (response == null) {
            return new ArrayList<>();
        }
        database.beginTransaction();
        try {
            List<MainListModule> oldModules = database.contentDao().getAllMainListModules();
            database.contentDao().deleteModules(oldModules);

            List<MainListModule> list = saveModules(response);
            database.setTransactionSuccessful();
            return list;
        } finally {
            database.endTransaction();
        }
    }

    private List<MainListModule> loadCachedMainList() {
        // Each module gets its camps and courses reattached by module name, because module rows
        // are stored without their child lists.
        List<MainListModule> list = database.contentDao().getAllMainListModules();
        if (ListUtils.isEmpty(list)) {
            return new ArrayList<>();
        }

        for (MainListModule m : list) {
            String moduleName = m.getName();
            List<TrainingCamp> camps = database.contentDao().findTrainingCamps(moduleName);
            // An empty query result leaves the module's list as it was loaded, so callers may see
            // an unset list rather than an empty one.
            if (camps.size() > 0) {
                m.setTrainingCampList(camps);
            }
            List<Course> courses = database.contentDao().getCourses(moduleName);
            if (courses.size() > 0) {
                m.setCourseList(courses);
            }
        }
        return list;

    }

    /**
     * Builds an id-to-camp lookup of everything stored before this refresh. Both branches start
     * from an empty map, and if two stored camps share an id, the later one wins.
     */
    private HashMap<String, TrainingCamp> getCampMap() {
        List<TrainingCamp> oldCamps = database.contentDao().getAllTrainingCamps();
        HashMap<String, TrainingCamp> campMap;
        if (ListUtils.isEmpty(oldCamps)) {
            campMap = new HashMap<>();
        } else {
            campMap = new HashMap<>();
            for (TrainingCamp c : oldCamps) {
                campMap.put(c.getId(), c);
            }
        }
        return campMap;
    }

    /**
     * The key is parentId and id joined with no separator. For example, parent "" with id "12"
     * gives "12", and parent "c1/d1" with id "5" gives "c1/d15". saveCourses and saveTrainingCamp
     * build their lookup keys the same way.
     */
    private HashMap<String, Course> getCourseMap() {
        List<Course> oldCourses = database.contentDao().getAllCourses();
        HashMap<String, Course> courseMap;
        if (ListUtils.isEmpty(oldCourses)) {
            courseMap = new HashMap<>();
        } else {
            courseMap = new HashMap<>();
            for (Course c : oldCourses) {
                courseMap.put(c.getParentId() + c.getId(), c);
            }
        }
        return courseMap;
    }

    private List<MainListModule> saveModules(MainListResponse response) {
        // Both maps are built once, before any insert, so every lookup compares against the state
        // from before this refresh.
        HashMap<String, TrainingCamp> campMap = getCampMap();
        HashMap<String, Course> courseMap = getCourseMap();

        List<MainListModule> modules = response.getMainListModules();
        for (int i = 0; i < modules.size(); i++) {
            MainListModule module = modules.get(i);
            List<TrainingCamp> camps = module.getTrainingCampList();
            if (camps != null) {
                saveCamps(campMap, camps, module.getName());
            }
            List<Course> courses = module.getCourseList();
            if (courses != null) {
                // An empty parent id marks a root course, which is how getRootCourses later finds
                // the courses from the main list.
                saveCourses(courseMap, courses, "", module.getName());
            }

            // Order records the position in the server response; the third module gets order 2.
            // Every module is reinserted because saveMainListResponse has just deleted them all.
            module.setOrder(i);

            database.contentDao().insertMainListModule(module);

        }
        return modules;
    }

    /**
     * Merge rule. A camp with no stored copy is inserted, with its hash copied into newHashString.
     * A stored camp with an equal hash is not written at all. A camp whose hash differs replaces
     * the stored row, keeping the old hash in hashString and the server's hash in newHashString.
     * So the two fields are equal for fresh inserts and differ exactly when the content changed.
     */
    private void saveCamps(HashMap<String, TrainingCamp> campMap,
                           List<TrainingCamp> list, String moduleName) {
        boolean needUpdate;
        for (int i = 0; i < list.size(); i++) {
            TrainingCamp camp = list.get(i);
            needUpdate = false;
            TrainingCamp oldCamp = campMap.get(camp.getId());
            // The module name is set on every incoming camp but reaches the database only when the
            // camp is written below.
            camp.setModuleName(moduleName);
            if (oldCamp == null) {
                LogUtils.debug("<loadData> insert new training camp : " + camp.getId());
                camp.setNewHashString(camp.getHashString());
                needUpdate = true;
            } else {
                camp.setOldData(oldCamp);
                if (!oldCamp.getHashString().equals(camp.getHashString())) {
                    LogUtils.debug("<loadData> update old camp : " + camp.getId());
                    camp.setNewHashString(camp.getHashString());
                    camp.setHashString(oldCamp.getHashString());
                    // The old row is deleted before the insert inside the caller's transaction, so
                    // a failure later restores it.
                    database.contentDao().deleteCamp(oldCamp);
                    needUpdate = true;
                }
            }
            if (needUpdate) {
                // Order is assigned only to rows being written; an unchanged camp keeps the order
                // stored with it.
                camp.setOrder(i);
                database.contentDao().insertTrainingCamp(camp);
            }
        }
    }

    /**
     * Applies the same merge rule as saveCamps, keyed by parentId plus id. parentId is "" for
     * main-list courses and "<campId>/<dayId>" for day courses. A null moduleName keeps whatever
     * module name the incoming course already carries.
     */
    private void saveCourses(HashMap<String, Course> courseMap, List<Course> list,
                             String parentId, String moduleName) {
        boolean needUpdate;
        for (int i = 0; i < list.size(); i++) {
            Course course = list.get(i);
            needUpdate = false;
            // The key must be built exactly as in getCourseMap, or every course would look new and
            // be inserted again.
            Course oldCourse = courseMap.get(parentId + course.getId());
            course.setParentId(parentId);
            if (moduleName != null) {
                course.setModuleName(moduleName);
            }
            if (oldCourse == null) {
                LogUtils.debug("<loadData> insert new course : " + course.getId());
                course.setNewHashString(course.getHashString());
                needUpdate = true;
            } else {
                course.setOldData(oldCourse);
                if (!oldCourse.getHashString().equals(course.getHashString())) {
                    LogUtils.debug("<loadData> update old course : " + course.getId());
                    course.setNewHashString(course.getHashString());
                    course.setHashString(oldCourse.getHashString());
                    database.contentDao().deleteCourse(oldCourse);
                    needUpdate = true;
                }
            }
            if (needUpdate) {
                course.setOrder(i);
                database.contentDao().insertCourse(course);
            }
        }
    }

    public LiveData<List<Course>> getCourseListLive(String parentId) {
        return database.contentDao().observeCourses(parentId);
    }

    public List<Course> getRootCourses() {
        // Root courses are those saved from the main list with an empty parent id.
        return database.contentDao().getCoursesByParent("");
    }

    public List<Course> getCoursesByParent(String id) {
        return database.contentDao().getCoursesByParent(id);
    }

    public List<TrainingCamp> getTrainingCamps() {
        return database.contentDao().getAllTrainingCamps();
    }

    public LiveData<TrainingCamp> getTrainingCampLive(String id) {
        return database.contentDao().observeTrainingCamp(id);
    }

    public List<TrainingDay> getTrainingDays(String campId) {
        return database.contentDao().getTrainingDays(campId);
    }

    public LiveData<List<Action>> getActionsLive(String courseId) {
        return database.contentDao().observeActions(courseId);
    }

    /**
     * Any exception from reading the course, including a null response, is swallowed, and null is
     * emitted instead of an error. Subscribers must therefore handle a null course.
     */
    public Observable<Course> fetchCourse(String courseId) {
        return apiService.fetchCourse(courseId).compose(RxSchedulers.<CourseResponse>applySchedulers())
                .map(new Func1<CourseResponse, Course>() {
                    @Override
                    public Course call(CourseResponse response) {
                        Course course = null;
                        try {
                            course = response.getCourse();
                        } catch (Exception e) {
                        }
                        return course;
                    }
                });
    }

    /**
     * The course row and its actions are written in one transaction on the disk thread. Stored
     * actions are replaced only when the new course carries at least one action; a null or empty
     * list leaves them as they were.
     */
    public void saveCourse(final Course course) {
        ThreadUtils.runOnDiskThread(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                database.contentDao().insertCourse(course);
                List<Action> actions = course.getActionList();
                if (actions != null && actions.size() > 0) {
                    saveActions(actions, course);
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                LogUtils.debug("data", "course saved");
            }
        });
    }

    private void saveActions(List<Action> actions, Course course) {
        // Actions hang off the path "<parentId>/<courseId>". A root course "7" gives "/7", and a
        // course "7" in day "d2" of camp "c1" gives "c1/d2/7". All actions stored under that path
        // are deleted before the new ones go in.
        String myParentId = course.getParentId() + "/" + course.getId();
        List<Action> oldActions =
                database.contentDao().getActions(myParentId);
        database.contentDao().deleteActions(oldActions);
        for (int j = 0; j < actions.size(); j++) {
            Action action = actions.get(j);
            // Order follows list position, so the first action gets 0.
            action.setOrder(j);
            action.setCourseId(course.getId());
            action.setParentId(course.getParentId() + "/" + course.getId());
            database.contentDao().insertAction(action);
        }
    }

    /**
     * As in fetchCourse, a failure to read the camp emits null rather than an error.
     */
    public Observable<TrainingCamp> fetchTrainingCamp(String campId) {
        return apiService.fetchTrainingCamp(campId).compose(RxSchedulers.<CampResponse>applySchedulers())
                .map(new Func1<CampResponse, TrainingCamp>() {
                    @Override
                    public TrainingCamp call(CampResponse response) {
                        TrainingCamp camp = null;
                        try {
                            camp = response.getTrainingCamp();
                        } catch (Exception e) {
                        }

                        return camp;

                    }
                });
    }

    /**
     * Inserts the camp and, when it has days, replaces its days and merges each day's courses, all
     * in one transaction that rolls back entirely if any step throws. A null or empty day list
     * leaves the stored days and their courses untouched.
     */
    public void saveTrainingCamp(final TrainingCamp camp) {
        ThreadUtils.runOnDiskThread(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                try {
                    database.contentDao().insertTrainingCamp(camp);
                    List<TrainingDay> days = camp.getTrainingDayList();
                    if (days != null && days.size() > 0) {
                        List<TrainingDay> oldDays =
                                database.contentDao().getTrainingDays(camp.getId());
                        // Only day rows are deleted here; courses stored under old day paths are
                        // left in place.
                        database.contentDao().deleteTrainingDays(oldDays);
                        for (int j = 0; j < days.size(); j++) {
                            TrainingDay day = days.get(j);
                            day.setOrder(j);
                            day.setTrainingCampId(camp.getId());
                            // The first finishedDays entries are marked finished. With
                            // finishedDays 3, days 0, 1 and 2 are finished and day 3 onward are
                            // not.
                            if (j < camp.getFinishedDays()) {
                                day.setFinished(true);
                            } else {
                                day.setFinished(false);
                            }

                            // Each day builds its own lookup from the courses already stored under
                            // "<campId>/<dayId>", so courses from different days never match each
                            // other.
                            List<Course> oldCourses =
                                    database.contentDao().getCoursesByParent(camp.getId() + "/" + day.getId());

                            HashMap<String, Course> courseMap;
                            List<Course> courses = day.getCourseList();
                            courseMap = new HashMap<>();
                            for (Course c : oldCourses) {
                                courseMap.put(c.getParentId() + c.getId(), c);
                            }

                            // Day courses take "<campId>/<dayId>" as parent. A null module name
                            // leaves their module name unchanged; a day without a course list keeps
                            // its stored courses.
                            if (courses != null) {
                                saveCourses(courseMap, courses, camp.getId() + "/" + day.getId(), null);
                            }
                            // The day row is written after its courses, still inside the same
                            // transaction.
                            database.contentDao().insertTrainingDay(day);
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                LogUtils.debug("data", "camp saved");
            }
        });
    }

    /**
     * A single insert with no transaction, posted to the disk thread.
     */
    public void saveTrainingDay(final TrainingDay day) {

        ThreadUtils.runOnDiskThread(new Runnable() {
            @Override
            public void run() {
                database.contentDao().insertTrainingDay(day);
            }
        });
    }

    public List<Reminder> getReminders() {
        return database.reminderDao().getReminders();
    }

    public Reminder getReminder(int id) {
        return database.reminderDao().getReminder(id);
    }

    public LiveData<List<Reminder>> getRemindersLive() {
        return database.reminderDao().getRemindersLive();
    }

    /**
     * Posted to the disk thread, so a getReminders call made right after may not yet include this
     * reminder.
     */
    public void saveReminder(final Reminder reminder) {
        ThreadUtils.runOnDiskThread(new Runnable() {
            @Override
            public void run() {
                database.reminderDao().insertReminder(reminder);
            }
        });
    }

    public void deleteReminder(final Reminder reminder) {
        ThreadUtils.runOnDiskThread(new Runnable() {
            @Override
            public void run() {
                database.reminderDao().deleteReminder(reminder);
            }
        });
    }

    /**
     * Maps the cache row stored under key 329 to parsed A/B test data. Transformations.map applies
     * the function on the main thread, so parsing happens there. The result is null when there is
     * no row, the stored text is empty, or Gson cannot parse it.
     */
    public LiveData<AbTestData> getAbTestLive() {
        return Transformations.map(database.cacheDao().getCacheLive(329), new Function<AbTestCache, AbTestData>() {
            @Override
            public AbTestData apply(AbTestCache input) {
                if (input != null && !TextUtils.isEmpty(input.getResponse())) {
                    LogUtils.debug("ABTestData", "loadAbTestData input = " + input.getResponse());
                    Gson gson = new Gson();
                    try {
                        return gson.fromJson(input.getResponse(), AbTestData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });

    }

    public void requestAbTestData() {
        // productId must be a decimal integer string, because Integer.parseInt below throws on
        // anything else and only ParamException is caught.
        String productId = NetworkUtils.getProductId(SportApp.getInstance());
        long installTime = UserInstallManager.getInstance().getInstallTime();
        final int cdays = AdSdkApi.calculateCDays(SportApp.getInstance(), installTime);
        LogUtils.debug("ABTestData", String.format("<loadNewABTestData> cdays:%d utm_source:%s user_from:%d",
                cdays, ChannelInfo.getUtmSource(), ChannelInfo.getUserFrom()));
        // The order of these ids matters: the group and solution arrays built in the success
        // callback are matched to them by index.
        final int[] testIds = new int[]{479, 497};
        AbtestCenterService abtestCenterService = new AbtestCenterService.Builder()
                .a(testIds).a(Integer.parseInt(productId)).b(329).c(AppUtils.getVersionCode())
                .a(Locale.getDefault().getCountry()).a(AbtestCenterService.Builder.Entrance.MAIN_PACKAGE)
                .e(cdays).f(ABTest.getInstance().isTestUser("w") ? 1 : 2)
                .c(Settings.System.getString(SportApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID))
                .b(ChannelInfo.getUtmSource()).d(ChannelInfo.getUserFrom()).a(SportApp.getInstance());
        try {
            abtestCenterService.a(new AbtestCenterService.a(){
                // Failures are not acted on, so the cache keeps whatever response it held before.
                @Override
                public void a(THttpRequest request, String message, int errorCode) {
                }

                @Override
                public void a(THttpRequest request, int responseCode) {

                }

                @Override
                public void a(String response) {
                    LogUtils.debug("ABTestData", "<loadNewABTestData> AbTestResponse = " + response);
                    // The raw response text is cached under the same key that getAbTestLive
                    // observes. Writing it wakes that LiveData, which parses the text again on its
                    // own.
                    final AbTestCache abTestCache = new AbTestCache();
                    abTestCache.setProductId(329);
                    abTestCache.setResponse(response);
                    // The insert runs in the background while parsing continues on the callback's
                    // thread, so the two steps are not ordered relative to each other.
                    ThreadUtils.runInBackground(new Runnable(){
                        @Override
                        public void run() {
                            database.cacheDao().insertCache(abTestCache);
                        }
                    });
                    AbTestData.Data abTestData = new Gson().fromJson(response, AbTestData.class).getData();
                    List<AbTestData.Data.AbTestGroup> groups = new ArrayList<>();
                    // The first group lines up with testIds[0] and the second with testIds[1].
                    // groupIds[i] and solutionIds[i] are reported together for the same test.
                    groups.add(abTestData.getFirstGroup());
                    groups.add(abTestData.getSecondGroup());
                    int[] groupIds = new int[groups.size()];
                    int[] solutionIds = new int[groups.size()];
                    for (int i = 0; i < groups.size(); i++) {
                        AbTestData.Data.AbTestGroup group = groups.get(i);
                        groupIds[i] = group.getGroupId();
                        solutionIds[i] = group.getSolutionId();
                    }
                    AbtestCenterService.a(SportApp.getInstance(), 329, testIds, groupIds, solutionIds);
                }
            });
        } catch (ParamException e) {
            LogUtils.debug("ABTestData", "<loadNewABTestData> error = " + e.getMessage());
        }
    }

    public LiveData<BaseConfigResponse> getBaseConfigLive() {
        // Uses the same cache table as the A/B test data but under key 1597. Unlike getAbTestLive,
        // a parse failure here is neither logged nor printed; it just yields null.
        return Transformations.map(database.cacheDao().getCacheLive(1597), new Function<AbTestCache, BaseConfigResponse>() {
            @Override
            public BaseConfigResponse apply(AbTestCache input) {
                if (input != null && !TextUtils.isEmpty(input.getResponse())) {
                    Gson gson = new Gson();
                    try {
                        return gson.fromJson(input.getResponse(), BaseConfigResponse.class);
                    } catch (Exception e) {
                    }
                }
                return null;
            }
        });

    }

    public void requestBaseConfig() {
        LogUtils.debug("BaseConfigData", "<loadNewBaseConfigData>");
        try {
            // The checked exceptions caught below come from the request call itself; failures
            // delivered later arrive in the exception callback instead.
            ConfigurationApi.getConfiguation(SportApp.getInstance(), BaseConfigResponse.getRequestParam(), buildConfigParams(), new c<Map<String, String>>() {
                @Override
                public void a(Map<String, String> result) {
                    LogUtils.debug("<loadNewBaseConfigData> response = " + result);
                    AbTestCache abTestCache = new AbTestCache();
                    abTestCache.setProductId(1597);
                    // The result map is stored as its toString() text under the key observed by
                    // getBaseConfigLive. The insert runs on whatever thread delivers this
                    // callback.
                    abTestCache.setResponse(result.toString());
                    database.cacheDao().insertCache(abTestCache);
                }

                @Override
                public void a(Exception excResult) {
                    excResult.printStackTrace();
                }
            });
        } catch (MissingArgumentException e) {
            e.printStackTrace();
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        } catch (ProcessException e) {
            e.printStackTrace();
        } catch (NoNetworkException e) {
            e.printStackTrace();
        }
    }

    private Map<String, Object> buildConfigParams() {
        // Sends four entries: language, country, channel and version name.
        Map<String, Object> params = new HashMap<>();
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("country", AppUtils.getCountry(SportApp.getInstance()));
        params.put("channel", NetworkUtils.getChannel(SportApp.getInstance()));
        params.put("version_number", AppUtils.getVersionName());
        return params;
    }

    /**
     * Holder class for the singleton, loaded only when getInstance first touches it.
     */
    private static class SingletonHolder {
        private static final ContentRepository instance = new ContentRepository();
    }

    /**
     * 反馈
     *
     * @param opinion    反馈意见
     * @param contact    联系方式
     */
    public void submitFeedback(String opinion, String contact, String memTotal, final FeedbackCallback mCallBack) {
        // The same key encrypts both the opinion and the device summary.
        String key = "YOUR_KEY";
        if (opinion == null) {
            opinion = "";
        }
        // A null opinion becomes "" and is sent as is; only non-empty text is encrypted.
        if (!opinion.equals("")) {
            try {
                opinion = CryptoUtils.encrypt(opinion, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (contact == null) {
            contact = "";
        }
        String softName = AppUtils.getAppName();

        String softVersion = AppUtils.getVersionName();
        String osInfo = DeviceInfo.getSummary();
        // The total memory size is appended on its own line before encryption, so it travels
        // inside the encrypted device summary.
        if (!TextUtils.isEmpty(memTotal)) {
            osInfo += "\nTotalMemSize=" + memTotal;
        }
        try {
            osInfo = CryptoUtils.encrypt(osInfo, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These fixed request values are sent with every submission, alongside the plain-text
        // contact, app name and version.
        String languageCode = "4";
        String visitorid = "181";
        String url = "https://feedback.example/userfeedback/interface/clientfeedbackdes.jsp";

        // The callback receives true when the response body arrives and false on any error. A null
        // callback is allowed and simply skipped.
        apiService.postFeedback(url,visitorid, opinion, contact, softName, softVersion, languageCode, osInfo)
                .compose(RxSchedulers.<ResponseBody>applySchedulers())
                .subscribe(new RxSchedulers.SimpleSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody data) {
                        LogUtils.debug("用户反馈：上传成功");
                        if (mCallBack != null) {
                            mCallBack.onResult(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtils.debug("用户反馈：上传失败");
                        if (mCallBack != null) {
                            mCallBack.onResult(false);
                        }
                    }
                });
    }

    /**
     * Reports the outcome of submitFeedback; onResult is called at most once per submission.
     */
    public interface FeedbackCallback {
        void onResult(boolean success);
    }
}
