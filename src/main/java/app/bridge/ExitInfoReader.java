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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads ApplicationExitInfo records (crash, native crash, ANR, low-memory kill)
 * and turns them into report maps. ANR records carry up to 6000 characters of trace.
 */
public abstract class ExitInfoReader {
    /**
     * A single thread, so submitted tasks run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Runnables posted here run on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Collect pending exit reports from ApplicationExitInfo records.
     * Returns a list of maps, each containing: id, kind, summary, detail.
     * Only records newer than last_acked_timestamp are returned.
     */
    public static List collectExitReports(Context context) {
        // getHistoricalExitReasons exists only from API level 30, so older devices get kf.q.r and
        // no records are read.
        if (Build.VERSION.SDK_INT < 30) {
            return kf.q.r;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService("activity");
        // Mode 0 is private. The default of 0 lets every record through on the first run, and a
        // timestamp equal to the stored value is skipped.
        long lastAcked = context.getSharedPreferences("crash_diagnostics", 0).getLong("last_acked_timestamp", 0L);
        Iterable exitInfos = ExitInfoApi.getHistoricalExitReasons(manager, context.getPackageName());
        ArrayList pending = new ArrayList<>();
        for (Object o : exitInfos) {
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
            // Low-memory kills count only at or below IMPORTANCE_VISIBLE, since lower importance
            // numbers rank higher. Reasons outside the four named get no kind and produce no
            // report.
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
                // The id is the exit timestamp, so two records with the same timestamp share an
                // id.
                jf.d_2 idPair = new jf.d_2("id", String.valueOf(info.getTimestamp()));
                jf.d_2 kindPair = new jf.d_2("kind", kind);
                String description = info.getDescription();
                Map summary = kf.u_2.U(
                        new jf.d_2("reason", kind),
                        new jf.d_2("description", description != null ? fg.e_2.J0(300, description) : null),
                        new jf.d_2("status", (Integer) info.getStatus()),
                        new jf.d_2("importance", (Integer) info.getImportance()),
                        new jf.d_2("pss_kb", (Long) info.getPss()),
                        new jf.d_2("rss_kb", (Long) info.getRss()),
                        new jf.d_2("at", (Long) info.getTimestamp()));
                jf.d_2 summaryPair = new jf.d_2("summary", summary);
                // Only ANR records carry a readable trace; any read or close failure drops it.
                String detail = null;
                if (info.getReason() == ApplicationExitInfo.REASON_ANR) {
                    try {
                        InputStream traceInputStream = info.getTraceInputStream();
                        if (traceInputStream != null) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(traceInputStream, fg.a_2.a), 8192);
                            try {
                                // One read call may return fewer than 6000 chars even when more
                                // remain, and detail never exceeds 6000.
                                char[] buffer = new char[6000];
                                int read = reader.read(buffer);
                                // read returns -1 for an empty stream, which leaves detail null.
                                if (read > 0) {
                                    detail = new String(buffer, 0, read);
                                }
                            } catch (Throwable e) {
                                nf.f_2.h(reader, e);
                                throw e;
                            }
                            reader.close();
                        }
                    } catch (Exception e) {
                        detail = null;
                    }
                }
                // detail is always present as a key, and is null for non-ANR records or failed
                // reads.
                report = kf.u_2.U(idPair, kindPair, summaryPair, new jf.d_2("detail", detail));
            }
            if (report != null) {
                reports.add(report);
            }
        }
        return reports;
    }
}
