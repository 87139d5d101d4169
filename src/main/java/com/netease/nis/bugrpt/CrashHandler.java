/*
 * Installs itself as the process-wide uncaught exception handler and turns Java crashes, caught
 * exceptions, user logs and bridge-submitted reports into encrypted posts. init must run first,
 * because it sets the context, the shared strategy, the SDK version map, the native handler, the
 * ANR monitor and the crash log directory that later calls read. Every report becomes a
 * CrashReport handed to a CrashHandler$CrashHandleThread, either queued on a two-thread pool or
 * run and joined in place. That thread calls back into buildPostData, which combines a header, the
 * SDK info and the encrypted JSON from buildReportData.
 */
package com.netease.nis.bugrpt;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捕获应用程序错误类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String SDK_NAME = "bugrpt";
    public static final String SDK_VERSION = "3.6.15";
    /**
     * Daily cap on counted reports, kept in the "CrashTimes" preferences and checked by
     * isCrashLimitReached.
     */
    private static final int MAX_CRASH_TIMES_PER_DAY = 1000;
    /**
     * Character cap for track records and user-defined log comments; longer text keeps only its
     * first 1024 characters.
     */
    private static final int MAX_TRACK_LENGTH = 1024;
    private static CrashHandler instance;
    /**
     * Shared by the static setters, which do nothing while it is null, that is before init has
     * run.
     */
    private static UserStrategy strategy = null;
    /**
     * URL of the last page set up by setJavascriptMonitor; another call for the same URL returns
     * true without doing anything.
     */
    private static String lastWebViewUrl = null;
    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set once in init and sent as STARTTIME with every report's machine info.
     */
    private long startTime;
    /**
     * 程序的Context对象
     */
    Context context;
    /**
     * 存贮崩溃日志文件的目录
     */
    String crashLogDir;
    private boolean enabled = false;
    /**
     * Maps a type key to a version string; setSdkVersion fills it and its text is posted as
     * "sdkversion".
     */
    private JSONObject sdkInfo = new JSONObject();
    private boolean initialized = false;
    /**
     * Two worker threads, so at most two queued reports are built and posted at the same time.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private AnrMonitor anrMonitor = null;

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * Builds the machine info JSON from app hash, device ids, build fields, memory, CPU, root
     * state, resolution and orientation; if any step throws, the method returns "" rather than a
     * partial object.
     */
    private String getMachineInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {
            jsonObject.put("", "android");
            jsonObject.put("STARTTIME", startTime);
            jsonObject.put("CRASHTIME", System.currentTimeMillis());
            AppInfo appInfo = new AppInfo();
            String fileHash = appInfo.getFileHash(context);
            jsonObject.put("FILEHASH",fileHash);
            DeviceInfo deviceInfo = new DeviceInfo();
            String imei = deviceInfo.getImei(context);
            jsonObject.put("IMEI", imei);
            String deviceId = deviceInfo.getDeviceId(context);
            jsonObject.put("DEVICEID",deviceId);

            // collectBuildInfo returns true once it had to call the native layer, and that case is
            // recorded as java=fail.
            boolean ret = collectBuildInfo(jsonObject, context);
            if(ret)
            {
                jsonObject.put("java", "fail");
            }

            String memoryInfo = deviceInfo.getMemoryInfo(context);
            jsonObject.put("MemoryInfo",memoryInfo);

            String cpuUsage = deviceInfo.getCpuUsage();
            jsonObject.put("CpuUsage", cpuUsage);

            // 判断设备是否ROOT
            boolean isRoot;

            // The native check answers "True" or "False"; null means no answer, so the code falls
            // back to checking for an executable su in either of two system paths. Any other
            // string gives false.
            String strRoot = NativeCrashHandler.isRoot(context, null);
            if (strRoot == null) {
                if (new File("/system/bin/su").exists() && deviceInfo.canExecute("/system/bin/su")) {
                    isRoot = true;
                } else {
                    isRoot = new File("/system/xbin/su").exists() && deviceInfo.canExecute("/system/xbin/su");
                }
            } else {
                isRoot = (strRoot.compareTo("True") == 0);
                if (strRoot.compareTo("False") == 0) {
                    isRoot = false;
                }
            }
            jsonObject.put("IsRoot", isRoot);
            jsonObject.put("RESOLUTION", deviceInfo.getResolution(context));

            int orientation = context.getResources().getConfiguration().orientation;
            // DIRECTION is 1 for landscape, 0 for portrait and -1 for anything else, such as an
            // undefined orientation.
            int or = -1;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                or = 1;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                or = 0;
            }
            jsonObject.put("DIRECTION",or);
            result = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Packs thread info, the system log and ANR data into one JSON string; on failure it leaves a
     * breadcrumb and returns "".
     */
    private static String getCrashExtendsInfo(Context context,CrashReport crashReport) {
        String result = "";
        try {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ThreadInfo",crashReport.getThreadInfo());
                jsonObject.put("Syslog", LogcatCollector.getSyslog(context));
                jsonObject.put("AnrMessage",crashReport.getAnrMessage());
                jsonObject.put("AnrTrace",crashReport.getAnrTrace());
                result = jsonObject.toString();
            } catch (Exception e) {
                leaveBreadcrumb("getCrashExtendsInfo:"+e.getMessage());
            }
        } catch (Throwable e)
        {

        }
        return result;
    }

    /**
     * Returns "" when decryption throws.
     */
    private static String decrypt(String content) {
        String result = "";
        try {
            result = CipherUtil.decrypt(CipherUtil.getKey(""), content);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns true only when the stored date is today (yyyy-MM-dd, local time) and the stored
     * count is at least 1000. On a new date it resets the date and sets the count to 0 and returns
     * false. For example, date yesterday with count 1000 gives a reset and false, while date today
     * with count 1000 gives true.
     */
    final boolean isCrashLimitReached() {
        boolean result = false;
        ReentrantLock reentrantLock = new ReentrantLock();
        reentrantLock.lock();
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("CrashTimes", Context.MODE_PRIVATE);
            String lastDate = sharedPreferences.getString("date", ""); // 得到上次崩溃的时间
            int crashTimes = sharedPreferences.getInt("crashTimes", 0);

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String nowDate = simpleDateFormat.format(calendar.getTime());

            if (lastDate.equals(nowDate)) {
                if (crashTimes >= MAX_CRASH_TIMES_PER_DAY) {
                    result = true;
                }
            } else {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("date", nowDate);
                editor.putInt("crashTimes", 0);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reentrantLock.unlock();
        }
        return result;
    }

    /**
     * 接管运行期Java异常的处理
     */
    private boolean sendThrowableReport(Throwable throwable) {
        // Sends the trace synchronously through sendReportsToServer as type java; returns false
        // only for a null throwable.
        boolean result = false;
        if (throwable == null) {
            return result;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // Walks getCause until null and appends each cause's own printed trace after the top-level
        // one.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String info = writer.toString();
        sendReportsToServer(info, "java");
        result = true;
        return result;
    }

    /**
     * 收集Build字段信息，调用了JNI获取设备信息时返回true
     */
    private static boolean collectBuildInfo(JSONObject jsonObject, Context context) {
        // The native JSON is fetched at most once, on the first field whose reflected value is
        // null or the text "null", and is reused for every later such field. The return value
        // tells the caller whether that fetch was tried.
        boolean result = false;
        String nativeDeviceInfo = null;
        try {
            jsonObject.put("OSVERSION", Build.VERSION.RELEASE);

            Field[] fields = Build.class.getDeclaredFields();
            if (fields != null) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    String name = field.getName();
                    String value = field.get(null).toString();

                    if (name.equalsIgnoreCase("SUPPORTED_32_BIT_ABIS") ||
                            name.equalsIgnoreCase("SUPPORTED_64_BIT_ABIS") ||
                            name.equalsIgnoreCase("SUPPORTED_ABIS")) {
                        // ABI fields hold arrays whose toString does not show their contents, so
                        // they are joined into one string instead.
                        value = DeviceInfo.joinArray(field.get(null));
                    }
                    if (value != null && !value.equalsIgnoreCase("null")) {
                        jsonObject.put(name, value);
                    } else {
                        if (!result) {
                            try {
                                //反射取不到值时使用JNI方式获取设备信息
                                nativeDeviceInfo = NativeCrashHandler.collectJniDeviceInfo(context, null);
                                result = true;
                            } catch (Exception e) {
                                // If the native call throws, collection stops there and true is
                                // returned, so the caller still marks java=fail.
                                return true;
                            }
                        }
                        if (nativeDeviceInfo != null) {
                            // Only names present in the native JSON fill in missing values; other
                            // missing fields are left out of the object.
                            JSONObject nativeJsonObject = new JSONObject(nativeDeviceInfo);
                            if (nativeJsonObject.has(name)) {
                                jsonObject.put(name, nativeJsonObject.getString(name));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Ignored until init has set the shared strategy.
     */
    public static void addUserParam(String key, String value) {
        if (strategy != null) {
            strategy.addUserDefinedParam(key, value);
        }
    }

    /**
     * Strategy values are used first; the channel falls back to the one read from the app when the
     * strategy gives none. With org.json, putting a null value removes the key, so unset fields
     * are simply absent.
     */
    private static String getExtraInfo(Context context) {
        String result = "";
        String channel = null;
        String userId = null;
        String userTag = null;
        String scene = null;
        String trackLog = null;
        if (strategy != null) {
            channel = strategy.getChannel();
            userId = strategy.getUserId();
            userTag = strategy.getUserTag();
            scene = strategy.getScene();
            trackLog = strategy.getTrackLog();
        }
        if (channel == null) {
            channel = AppInfo.getChannel(context);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Channel", channel);
            jsonObject.put("UserId", userId);
            jsonObject.put("UserTag", userTag);
            jsonObject.put("Scene", scene);
            jsonObject.put("UserLog", trackLog);
            result = jsonObject.toString();
        } catch (Exception e) {
        }catch (Throwable e)
        {

        }
        return result;
    }


    /**
     * 描述：组建崩溃上报数据
     */
    private String buildReportData(CrashReport crashReport) {
        // The result is the encrypted JSON text, or "" if any step throws, and buildPostData then
        // yields "" as well.
        String result = "";
        JSONObject jsonObject = new JSONObject();
        try {
            AppInfo appInfo = new AppInfo();
            Context context1 = context;
            String appName = appInfo.getAppName(context1);
            String appVersion = appInfo.getVersionName(context1);
            String packageName = context1.getPackageName();

            jsonObject.put("crashinfo",crashReport.getCrashInfo());
            jsonObject.put("appname", appName);
            jsonObject.put("version", appVersion);
            jsonObject.put("packagename", packageName);
            jsonObject.put("tag",crashReport.getTag());
            jsonObject.put("exceptiontype",crashReport.getExceptionType());
            // The extends, machineInfo and extraInfo parts are nested as JSON strings, not as
            // objects.
            jsonObject.put("crashinfoExtends",getCrashExtendsInfo(context1,crashReport));
            String machineInfo = getMachineInfo(context1);
            jsonObject.put("machineInfo", machineInfo);

            String extraInfo = getExtraInfo(context1);
            jsonObject.put("extraInfo", extraInfo);

            String userParam = null;
            if (strategy != null) {
                userParam = strategy.getUserDefineParam();
            }
            jsonObject.put("userParam", userParam);
            result = encrypt(jsonObject.toString());
        } catch (Exception ignored) {

        }
        return result;
    }

    /**
     * On failure it leaves a breadcrumb with the exception message and returns "".
     */
    private static String encrypt(String content) {
        String result = "";
        try {
            result = CipherUtil.encrypt(CipherUtil.getKey(""), content);
        } catch (Exception e) {
            leaveBreadcrumb(""+e.getMessage());
        }
        return result;
    }

    /**
     * 获取Java异常堆栈信息
     */
    private static String getStackTraceString(Throwable throwable) {
        // Produces the same trace-plus-causes text that uncaughtException builds inline.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String info = writer.toString();
        return info;
    }

    /**
     * Adds one to the stored count but leaves the date alone, so it relies on isCrashLimitReached
     * having already set today's date; the worker thread calls the two in that order.
     */
    void incrementCrashTimes() {
        ReentrantLock reentrantLock = new ReentrantLock();
        reentrantLock.lock();
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("CrashTimes", Context.MODE_PRIVATE);
            int crashTimes = sharedPreferences.getInt("crashTimes", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("crashTimes", crashTimes + 1);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * 获取SDK版本信息
     */
    private String getSdkInfo() {
        return sdkInfo.toString();
    }

    /**
     * Returns the form-encoded body with head, sdkversion and data. It returns "" when the
     * encrypted report is empty or anything throws, and flush then has nothing to save.
     */
    String buildPostData(CrashReport crashReport) {
        String result = "";
        try {
            // getAppID reads the shared strategy, so this needs init to have run.
            String headData = NetworkUtil.buildHead(getAppID(), true);
            String sdkInfo = getSdkInfo();
            String crashData = buildReportData(crashReport);
            Map<String, String> companyMap = new HashMap<String, String>();
            companyMap.put("head", headData);
            companyMap.put("sdkversion", sdkInfo);
            boolean tag = false;
            if (crashData != "") {
                tag = true;
                companyMap.put("data", crashData);
                new StringBuilder("crashData length:").append(crashData.length()).append(" data:").append(crashData);
            }
            if (tag) {
                result = NetworkUtil.encodeParams(companyMap, "UTF-8");
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 描述：构造stackTraceString
     */
    private static String stackTraceToString(Throwable tx) {
        // Prints only the throwable's own printStackTrace output, without the extra per-cause
        // passes used elsewhere.
        StringWriter sw = new StringWriter();
        tx.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }


    private static String getUserParam() {
        String result = null;
        if (strategy != null) {
            result = strategy.getUserDefineParam();
        }

        return result;
    }

    /**
     * Only when the runtime class is exactly CrashHandler, this looks up a static getVersion on a
     * wrapper class by reflection; any failure, including a missing class, gives "".
     */
    private String getWrapperVersion() {
        try {
            if (this.getClass().getName().equals("com.netease.nis.bugrpt.CrashHandler")) {
                Class<?> clazz = Class.forName("com.netease.nis.wrapper.MyApplication");
                if (clazz != null) {
                    Method method = clazz.getMethod("getVersion");
                    return (String) method.invoke(null);
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Scans the process's memory map for the native library name to tell whether it is already
     * loaded, and only for the exact CrashHandler class. A read error counts as not loaded.
     */
    private boolean isNativeLibLoaded() {
        boolean result = false;
        if (this.getClass().getName().equals("com.netease.nis.bugrpt.CrashHandler")) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader("/proc/self/maps"));
                String s;
                while ((s = br.readLine()) != null) {
                    if (s.contains("libbugrpt.so")) {
                        result = true;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    private static void noop() {
    }

    /**
     * 获取CrashHandler实例
     *
     * @return CrashHandler
     */
    public static CrashHandler getInstance() {
        // Creates the single instance on first call and returns it from then on.
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Context context) {
        CrashHandler ch = getInstance();
        if (ch != null) {
            ch.init(context, null, "");
        }
    }

    /**
     * 初始化
     *
     * @param context,strategy
     */
    public static void init(Context context,UserStrategy strategy) {
        CrashHandler ch = getInstance();
        if (ch != null) {
            ch.init(context,strategy,"");
        }
    }

    /**
     * 用户自定义埋点数据
     */
    public static void leaveBreadcrumb(String breadcrumb) {
        CrashHandler ch = getInstance();
        if (ch != null) {
            ch.trackBreadcrumb(breadcrumb);
        }
    }

    /**
     * The exception type may carry a version after "&". For example, "js&1.2" stores version "1.2"
     * under "js" and submits the report with type "js".
     */
    public static boolean sendReportsBridge(String crashInfo, String exceptionType) {
        boolean result = false;
        CrashHandler ch = getInstance();
        if (ch != null) {
            int index = exceptionType.indexOf("&");
            if (index != -1) {
                String first = exceptionType.substring(0, index);
                String second = exceptionType.substring(index + 1);
                ch.setSdkVersion(first, second);
                exceptionType = first;
            }
            result = ch.submitReport(crashInfo, exceptionType, "exception");
        }
        return result;
    }

    public static boolean setJavascriptMonitor(WebView webView, boolean injectJs) {
        return setJavascriptMonitor(webView, injectJs, false);
    }

    /**
     * Returns false while the page has no URL. It returns true when this URL was already seen, or
     * after setting the page up on API 19 and later (or with anyVersion); otherwise it returns
     * false. The URL is remembered before the version check, so a repeat call for the same page
     * returns true either way.
     */
    public static boolean setJavascriptMonitor(WebView webView, boolean injectJs, boolean anyVersion) {
        boolean result = false;
        if (webView.getUrl() == null) {
            return result;
        }
        if (lastWebViewUrl != null && lastWebViewUrl.equals(webView.getUrl())) {
            return true;
        } else {
            lastWebViewUrl = webView.getUrl();
            if (anyVersion || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebSettings webSettings = webView.getSettings();
                if (!webSettings.getJavaScriptEnabled()) {
                    webSettings.setJavaScriptEnabled(true);
                }

                H5JavaScriptInterface h5JavaScriptInterface = H5JavaScriptInterface.getInstance(webView);
                // Below API 17 page script could reach any public method of the bridge by
                // reflection, so it is exposed only where @JavascriptInterface limits it.
                if (h5JavaScriptInterface != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webView.addJavascriptInterface(h5JavaScriptInterface, "exceptionUploader");
                }

                if (injectJs) {
                    // Runs the script returned by decrypt in the current page.
                    webView.loadUrl("javascript:" + decrypt(""));
                }
                return true;
            }
        }

        return result;
    }

    public static void setUserScene(String scene) {
        if (strategy != null) {
            strategy.setScene(scene);
        }
    }

    public static void setUserTag(String userTag) {
        if (strategy != null) {
            strategy.setUserTag(userTag);
        }
    }

    public static void setUserTrackLog(String userLog) {
        if (strategy != null) {
            strategy.setTrackLog(userLog);
        }
    }

    /**
     * Uses the application context and a new strategy that carries the given key as its app id.
     */
    public static void u3dInit(Context context, String appkey) {
        CrashHandler ch = getInstance();
        if (ch != null) {
            Context c = context.getApplicationContext();
            UserStrategy userStrategy = new UserStrategy(c);
            userStrategy.setAppId(appkey);
            ch.init(c, userStrategy, "");
        }
    }

    /**
     * Queued with tag catchedexception; an empty trace is not sent.
     */
    public static void uploadCatchedException(Throwable throwable) {
        CrashHandler ch = getInstance();
        if (ch != null) {
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            String stackTrace = stringWriter.toString();
            if (stackTrace != null && stackTrace.compareTo("") != 0) {
                ch.submitReport(stackTrace,"java","catchedexception");
            }
        }
    }

    public static void uploadTrackRecord(String trackRecords) {
        CrashHandler ch = getInstance();
        if (ch != null && trackRecords != null) {
            // Example: a 1500-character record is cut to 1024, "Length:1024" is written, and the
            // calling thread's current stack follows.
            if (trackRecords.length() > MAX_TRACK_LENGTH) {
                trackRecords = trackRecords.substring(0, MAX_TRACK_LENGTH);
            }
            String description = "User Track Record\nCheck for detail\n";
            description += "Length:" + trackRecords.length();
            description += "\nTrack record:";
            description += trackRecords;
            description += "\n\nCurrent stack trace:\n";
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            for (int i = 0; i < stackTraceElements.length; ++i) {
                description += "\t";
                description += stackTraceElements[i].toString();
                description += "\n";
            }

            ch.submitReport(description,"java","userlog");
        }
    }

    public static void uploadUserDefineLog(String name, String comment) {
        CrashHandler ch = getInstance();
        if (ch != null && name != null && comment != null) {
            // Names longer than 50 characters drop the whole entry, while long comments are cut to
            // 1024 characters.
            if (name.length() > 50) {
                return;
            }
            if (comment.length() > MAX_TRACK_LENGTH) {
                comment = comment.substring(0, MAX_TRACK_LENGTH);
            }

            String description = "";
            description += "name=" + name;
            description += "\n";
            description += "comment=this is a user-defined exception";
            description += "\n";
            description += "\n";
            description += "callstack=";
            description += "\n";
            description += comment;
            ch.submitReport(description,"java","userlog");
        }
    }

    protected final boolean enqueueReport(CrashReport report) {
        boolean result = false;
        // Returns false before init has set the context; otherwise it queues the report on the
        // pool and returns true without waiting for the post.
        if (context != null) {
            CrashHandler$CrashHandleThread handleThread = new CrashHandler$CrashHandleThread(this,report);
            executor.execute(handleThread);
            result = true;
        }
        return result;
    }

    protected final boolean submitReport(String report, String exceptionType,String tag) {
        CrashReport crashReport = new CrashReport(report,exceptionType);
        crashReport.setTag(tag);
        return enqueueReport(crashReport);
    }

    public String getAppID() {
        // The strategy's app id comes first, then the one read from the app; the strategy must
        // already be set by init.
        String appId = strategy.getAppId();
        if (appId == null) {
            AppInfo appInfo = new AppInfo();
            appId = appInfo.getAppId(context);
        }
        return appId;
    }

    /**
     * 用来初始化CrashHandler的Context对象
     *
     * @param c
     */
    public void init(Context c,UserStrategy us,String appId) {
        // Makes init one-shot: later calls, even with another strategy, are ignored once the last
        // step has run.
        if (initialized) {
            return;
        }

        context = c;
        if (us != null) {
            strategy = us;
        } else {
            strategy = new UserStrategy(context);
        }

        setSdkVersion("java", SDK_NAME + SDK_VERSION);

        String wrapperVersion = getWrapperVersion();
        // Replaces the user tag with the wrapper version, which is "" when no wrapper is found.
        strategy.setUserTag(wrapperVersion);

        // Keeps the previous default handler so uncaughtException can pass the crash on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        if (!isNativeLibLoaded()) {
            String nativeSdkVersion = NativeCrashHandler.initNative(c);
            if (nativeSdkVersion != null) {
                // Example: for "1.0 (arm64)", "(" is at index 4, the text inside the brackets is
                // "arm64", and the name becomes "native1.0" from the characters before the space.
                // Both values are passed to setSdkVersion.
                int index = nativeSdkVersion.indexOf("(");
                if (index != -1) {
                    int end = nativeSdkVersion.indexOf(")", index);
                    if (end != -1) {
                        String arch = nativeSdkVersion.substring(index + 1, end);
                        setSdkVersion("", arch);
                    }
                    String name = "native" + nativeSdkVersion.substring(0, index - 1);
                    setSdkVersion("", name);
                }
            }
        }

        // 记录启动时间
        startTime = System.currentTimeMillis();
        // Folder that flush saves failed posts into and that the uploader reads.
        crashLogDir = context.getFilesDir().getAbsolutePath() + "/crashlog";

        //ANR异常监控
        if(strategy.getAnrMonitorStatus()) {
            anrMonitor = new AnrMonitor(context);
            AnrMonitor monitor = anrMonitor;
            // If starting the file observer throws, the monitor stays but has no observer.
            monitor.observer = new AnrFileObserver(monitor, "");
            try {
                if (monitor.observer != null) {
                    monitor.observer.startWatching();
                }
            } catch (Throwable e) {
                monitor.observer = null;
            }
        }

        NativeHook.getInstance().init(c);

        // Sends files left by earlier failed posts when shouldUpload allows it.
        if(CrashFileUploader.shouldUpload(context)) {
            CrashFileUploader.getInstance().uploadFiles(crashLogDir);
        }

        initialized = true;
    }

    public boolean sendReportsToServer(String report) {
        return sendReportsToServer(report, null);
    }

    public boolean sendReportsToServer(String report, String exceptionType) {
        boolean result = false;
        if (context != null) {
            try {
                // Runs the worker in this thread's time: it posts without async, waits at most
                // twice the network timeout plus 500 ms, then flushes. For example, a 10000 ms
                // timeout gives a 20500 ms wait. The method returns true whenever the context is
                // set, whatever the send result.
                CrashReport crashReport = new CrashReport(report, exceptionType);
                crashReport.setTag("exception");
                CrashHandler$CrashHandleThread crashHandle = new CrashHandler$CrashHandleThread(this,crashReport);
                crashHandle.setAsyn(false);
                crashHandle.start();
                crashHandle.join(NetworkUtil.timeout * 2 + 500);
                // flush is synchronized and checks pending, so it writes nothing if the post
                // succeeded. It also writes nothing if the thread has not yet built its data.
                crashHandle.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    public void setSdkVersion(String type, String version) {
        // An empty type or version leaves the map unchanged.
        if (type == "" || version == "") {
            return;
        }
        try {
            sdkInfo.put(type, version);
        } catch (JSONException e) {
        }
    }

    public void trackBreadcrumb(String breadcrumb) {
        synchronized (this) {
            // A breadcrumb is kept only while the stored log plus the breadcrumb is at most 102400
            // characters, and it is then cut to 200 characters. For example, a 102300-character
            // log plus a 150-character breadcrumb totals 102450, so it is dropped.
            if (breadcrumb != null && strategy != null) {
                int length = breadcrumb.length();
                String userLog = strategy.getTrackLog();
                if (userLog != null) {
                    length += userLog.length();
                }

                if (length <= 1024 * 100) {
                    if (breadcrumb.length() > 200) {
                        breadcrumb = breadcrumb.substring(0, 200);
                    }

                    strategy.setTrackLog(breadcrumb);
                }
            }
        }
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Reports synchronously before passing the crash on, so the post or the saved file is done
        // before the process can end.
        if (throwable != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            Throwable cause = throwable.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String info = stringWriter.toString();
            sendReportsToServer(info, "java");
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            // Without a previous handler, it goes to the home screen, kills this process and asks
            // the system to kill the package's background processes.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
            Process.killProcess(Process.myPid());
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(context.getPackageName());
        }
    }
}
