/*
 * Reads this package's historical process exit records from the activity manager and keeps those
 * newer than a timestamp saved in shared preferences. It turns crashes, native crashes, ANRs and
 * low-memory kills of visible-or-higher importance into report maps and drops other records. Each
 * report bundles a timestamp id, a kind, a summary map and, for ANRs only, trace text. The static
 * executor and main-thread handler are not touched by collectExitReports.
 */
package app.bridge;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

/**
 * Reads ApplicationExitInfo records (crash, native crash, ANR, low-memory kill)
 * and turns them into report maps. ANR records carry up to 6000 characters of trace.
 */
public abstract class ExitInfoReader {
    /**
     * Single-threaded, so tasks submitted here run one after another in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Collect pending exit reports from ApplicationExitInfo records.
     * Returns a list of maps, each containing: id, kind, summary, detail.
     * Only records newer than last_acked_timestamp are returned.
     */
    public static List collectExitReports(Context context) {
        // getHistoricalExitReasons exists only from API level 30, so older devices get an empty list and
        // no records are read.
        if (Build.VERSION.SDK_INT < 30) {
            return Collections.emptyList();
        }
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        ActivityManager manager = (ActivityManager) context.getSystemService("activity");
        // With no stored value the cutoff is 0, so every record with a positive timestamp counts
        // as pending.
        long lastAcked = context.getSharedPreferences("crash_diagnostics", 0).getLong("last_acked_timestamp", 0L);
        // A pid of 0 and a maxNum of 0 ask for records of every process of the package, with no
        // count limit.
        Iterable exitInfos = manager.getHistoricalProcessExitReasons(context.getPackageName(), 0, 0);
        ArrayList pending = new ArrayList<>();
        for (Object o : exitInfos) {
            // Strictly greater: with lastAcked 1000, a record stamped 1000 is skipped and one
            // stamped 1001 is kept.
            if (((ApplicationExitInfo) o).getTimestamp() > lastAcked) {
                pending.add(o);
            }
        }
        ArrayList reports = new ArrayList<>();
        int size = pending.size();
        int i = 0;
        while (i < size) {
            ApplicationExitInfo info = (ApplicationExitInfo) pending.get(i);
            i++;
            int reason = info.getReason();
            String kind;
            // Low-memory kills count only when importance is at most IMPORTANCE_VISIBLE (200), so
            // foreground (100) and visible (200) kills are kept and a cached process is not. Any
            // reason not named here gives a null kind and no report.
            if (reason != ApplicationExitInfo.REASON_LOW_MEMORY) {
                if (reason == ApplicationExitInfo.REASON_CRASH) {
                    kind = "crash";
                } else if (reason == ApplicationExitInfo.REASON_CRASH_NATIVE) {
                    kind = "crash_native";
                } else if (reason == ApplicationExitInfo.REASON_ANR) {
                    kind = "anr";
                } else {
                    kind = null;
                }
            } else if (info.getImportance() <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                kind = "low_memory";
            } else {
                kind = null;
            }
            Map report;
            if (kind == null) {
                report = null;
            } else {
                // The id is the timestamp in decimal, so two records with the same timestamp get
                // the same id.
                Pair idPair = new Pair("id", String.valueOf(info.getTimestamp()));
                Pair kindPair = new Pair("kind", kind);
                String description = info.getDescription();
                // The description is cut to its first 300 characters and a null one stays null.
                // pss and rss are in kilobytes, and at is the raw timestamp in milliseconds.
                Map summary = MapsKt.mapOf(
                        new Pair("reason", kind),
                        new Pair("description", description != null ? StringsKt.take(description, 300) : null),
                        new Pair("status", info.getStatus()),
                        new Pair("importance", info.getImportance()),
                        new Pair("pss_kb", info.getPss()),
                        new Pair("rss_kb", info.getRss()),
                        new Pair("at", info.getTimestamp()));
                Pair summaryPair = new Pair("summary", summary);
                // Only ANR records carry a readable trace; any read or close failure drops it.
                String detail = null;
                if (info.getReason() == ApplicationExitInfo.REASON_ANR) {
                    try {
                        InputStream traceInputStream = info.getTraceInputStream();
                        if (traceInputStream != null) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(traceInputStream, StandardCharsets.UTF_8), 8192);
                            try {
                                char[] buffer = new char[6000];
                                // There is a single read call, so detail is whatever that call
                                // returns, at most 6000 characters. read returns -1 on an empty
                                // stream, which leaves detail null.
                                int read = reader.read(buffer);
                                if (read > 0) {
                                    detail = new String(buffer, 0, read);
                                }
                            } finally {
                                // Closing in finally releases the stream even when read throws.
                                reader.close();
                            }
                        }
                    } catch (Exception e) {
                        detail = null;
                    }
                }
                // detail stays null for every kind but anr, yet the detail key is always present.
                report = MapsKt.mapOf(idPair, kindPair, summaryPair, new Pair("detail", detail));
            }
            if (report != null) {
                reports.add(report);
            }
        }
        return reports;
    }
}
