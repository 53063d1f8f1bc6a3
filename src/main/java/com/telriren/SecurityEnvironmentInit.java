/*
 * Gathers device, system and app readings into one shared EnvironmentBuilder and turns them into a
 * report. runChecks resets caches, starts runProbes on a shared executor, then runs its own probe
 * sequence on the calling thread while runProbes fills other builder fields in parallel. The
 * caller's latch is counted down once, either at the end of runProbes or in startInit's catch when
 * runProbes throws. Each step is marked on the ErrorReporter with beginPhase numbers.
 * loadEnvironment attaches scan configuration to the builder, and collectReport runs ProbeRunner
 * over the builder and asks the native helper for the report bytes.
 */
package com.telriren;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import com.telriren.android.shell.common.HelperJNI;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public final class SecurityEnvironmentInit {
   /**
    * Static fields shared by every instance. runChecks and runProbes pass them to collectors as
    * they stand at call time, so whatever they hold then, including null if never assigned, is
    * what those collectors receive.
    */
   public static ConnectivityManager connectivityManager;
   public static WindowManager windowManager;
   public static ActivityManager activityManager;
   public static TelephonyManager telephonyManager;
   public static WifiManager wifiManager;
   /**
    * Volatile because loadEnvironment writes these fields under the instance lock, while other
    * methods may read them without it.
    */
   public volatile Set scanSet;
   public volatile Map scanMap;
   /**
    * Single target for both probe threads: runChecks and runProbes each assign their own distinct
    * set of probe fields on it, and collectReport later reads it through ProbeRunner.
    */
   public final EnvironmentBuilder builder = new EnvironmentBuilder();
   public final Context context;
   /**
    * Not final. Each run reads flags, ids and collectLevel from it afresh, so a replaced config
    * affects the next call.
    */
   public ReportConfig config;

   public SecurityEnvironmentInit(Context context, ReportConfig config) {
      this.context = context;
      this.config = config;
   }

   // Hex-decodes the input and reverses the chained XOR applied to each byte.
   public static String decodeString(String encoded, int key) {
      try {
         // Two hex characters make one byte, so an odd trailing character is ignored. An empty
         // input gives length 0, the bytes[0] access below throws, and the catch returns "".
         int length = encoded.length() / 2;
         char[] chars = encoded.toCharArray();
         byte[] bytes = new byte[length];

         for (int i = 0; i < length; ++i) {
            int pos = i * 2;
            // The index in the lowercase alphabet is the nibble value. For example, "7" then "1"
            // gives (7 << 4) | 1 = 0x71.
            int high = "0123456789abcdef".indexOf(chars[pos]) << 4;
            bytes[i] = (byte) ("0123456789abcdef".indexOf(chars[pos + 1]) | high);
         }

         // A mask derived from the key applies to every byte after the first. For example, key 45
         // (0x2d) gives mask 0x2d ^ 0x1e = 0x33.
         byte mask = (byte) (key ^ 0x1e);
         // The first byte uses a fixed value instead of the mask. With the example above, 0x71 ^
         // 0x71 = 0x00.
         byte previous = (byte) (bytes[0] ^ 0x71);
         bytes[0] = previous;

         for (int i = 1; i < length; ++i) {
            // Each output byte depends on the output byte before it, so the bytes must be
            // processed left to right. out[i] = out[i-1] ^ in[i] ^ mask.
            previous = (byte) (previous ^ bytes[i] ^ mask);
            bytes[i] = previous;
         }

         return new String(bytes, "UTF-8");
      } catch (Exception e) {
         // Any failure, including a null input or a bad charset, yields an empty string instead of
         // an exception.
         return "";
      }
   }

   /**
    * Delegates to StringDecoder and shares no logic with decodeString above.
    */
   public static String decode(String s, int key) {
      return StringDecoder.decode(s, key);
   }

   /**
    * Runs runProbes on the shared pool so it overlaps with the rest of runChecks. If runProbes
    * throws, the failure is recorded and the latch is counted down here. If the executor refuses
    * the task, nothing is recorded and the latch is not counted down.
    */
   public final void startInit(CountDownLatch latch, String appId, String partner, ReporterSource source, Set set, Map map) {
      // On normal completion runProbes counts the latch down itself as its last step, so exactly
      // one of the two paths releases it.
      Runnable runnable = () -> {
         try {
            this.runProbes(latch, appId, partner, source, set, map);
         } catch (Throwable e) {
            ReportCache.store(ErrorCode.PROBE_FAILED, ReportCache.toErrorJson(e));
            DebugLog.error(decodeString("123f30333a3524", 45), e);
            // The failure is stored before the latch is released, so a thread woken by the latch
            // can already see it in ReportCache.
            latch.countDown();
         }
      };
      int status = ApiConstants.scanStatus;

      try {
         // The task goes to the executor held by ExecutorHolder.INSTANCE, so every instance shares
         // one pool.
         ExecutorHolder.INSTANCE.executor.execute(runnable);
      } catch (Throwable e) {
      }
   }

   /**
    * Synchronized on the instance, so concurrent calls cannot interleave the scanSet, scanMap and
    * builder.scanSet assignments.
    */
   public final synchronized void loadEnvironment() {
      Context context = this.context;
      ReportConfig config = this.config;
      int status = ScanConfig.status;
      HashMap emptyMap = null;
      ScanConfig loaded = null;

      try {
         // The configuration is keyed by this instance's context, partner and appId. Any throwable
         // leaves loaded null, which clears both fields below instead of keeping earlier values.
         loaded = ScanConfig.load(context, config.partner, config.appId);
      } catch (Throwable e) {
      }

      this.scanSet = loaded == null ? null : loaded.scanSet;
      this.scanMap = loaded != null ? loaded.map : emptyMap;
      // The builder takes the set after the volatile field is written, so the two always refer to
      // the same object after this method returns.
      this.builder.scanSet = this.scanSet;
   }

   public final void runChecks(CountDownLatch latch, ReporterSource source, Set set, Map map) {
      ReportConfig config = this.config;
      String appId = config.appId;
      String partner = config.partner;
      ErrorReporter reporter = (ErrorReporter) source;
      // Records the start time of this run. runProbes overwrites it with its own start time
      // shortly after.
      ErrorReporter.lastStartTime.set(SystemClock.elapsedRealtime());
      reporter.beginPhase(0);
      String[] packageNames = InstalledAppScanner.packageNames;
      // Clears state left by an earlier run before any probe executes in this one.
      FileUtil.cachedLines.clear();
      ResultCache.values.clear();
      // Native helper call with selector 44 and no arguments, made before the registered invokers
      // run and before runProbes starts.
      HelperJNI.₱PP₣P₣₣₱₣₣₱₣₣₣(44, null);
      InstalledAppScanner.scanned = false;

      // Calls the same decoded method name with no arguments on every registered invoker, skipping
      // null entries.
      for (Map.Entry entry : (Set<Map.Entry>) InvokerRegistry.instance.registry.entrySet()) {
         MethodInvoker invoker = (MethodInvoker) entry.getValue();
         if (invoker != null) {
            invoker.invoke(MethodInvoker.decodeString("492a7475", 113), new Object[0]);
         }
      }

      // From here on runProbes may be running on the pool, so its phases from 160 upward can
      // interleave with the phases from 10 to 150 reported below.
      this.startInit(latch, appId, partner, source, set, map);
      decodeString("053a3b3a3b2c3d3a3626263a3d0d0b35333634352b633c2fe47a246166005a74064d742760523c524e215f6500597e10", 34);
      reporter.beginPhase(10);
      // buildProbes returns one result per id, which the code reads back by position: key 0 for
      // the first id, key 1 for the second, and so on. Reordering an id array therefore requires
      // reordering the reads.
      HashMap coreProbes = this.builder.buildProbes(new ProbeSpec(new int[]{0, 1}, new CpuMemoryCollector()));
      this.builder.cpuProbe = (EnvironmentBuilder.Probe) coreProbes.get(0);
      this.builder.memProbe = (EnvironmentBuilder.Probe) coreProbes.get(1);
      reporter.beginPhase(20);
      this.builder.systemProbe = this.builder.runProbe(new ProbeSpec(new int[]{97}, new SystemVersionCollector(this.context, this.config)));
      reporter.beginPhase(30);
      this.builder.settingsProbe = this.builder.runProbe(new ProbeSpec(new int[]{71}, new SettingsCollector(this.context)));
      reporter.beginPhase(40);
      HashMap networkProbes = this.builder.buildProbes(new ProbeSpec(new int[]{3, 83, 128}, new NetworkCollector(this.context, this.config)));
      this.builder.networkProbe = (EnvironmentBuilder.Probe) networkProbes.get(0);
      // Some results are passed through EnvironmentBuilder.buildProbe or buildValue before being
      // stored. The others are stored as returned.
      this.builder.networkCapabilityProbe = EnvironmentBuilder.buildProbe((EnvironmentBuilder.Probe) networkProbes.get(1));
      this.builder.networkRouteProbe = (EnvironmentBuilder.Probe) networkProbes.get(2);
      reporter.beginPhase(50);
      // Native helper call with selector 50, given the context, collectLevel and the same appId,
      // partner, set and map that runProbes receives.
      HelperJNI.₱PP₣P₣₣₱₣₣₱₣₣₣(50, new Object[]{this.context, Integer.valueOf(this.config.collectLevel), new Object[]{appId, partner, set, map}});
      reporter.beginPhase(60);
      // Eleven ids map to the eleven reads below, positions 0 to 10. For example, key 10 is the
      // result for id 110.
      HashMap buildProbes = this.builder.buildProbes(new ProbeSpec(new int[]{4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 110}, new BuildInfoCollector()));
      this.builder.brandProbe = EnvironmentBuilder.buildProbe((EnvironmentBuilder.Probe) buildProbes.get(0));
      this.builder.modelProbe = (EnvironmentBuilder.Probe) buildProbes.get(1);
      this.builder.manufacturerProbe = (EnvironmentBuilder.Probe) buildProbes.get(2);
      this.builder.deviceNameProbe = (EnvironmentBuilder.Probe) buildProbes.get(3);
      this.builder.productProbe = (EnvironmentBuilder.Probe) buildProbes.get(4);
      this.builder.boardProbe = (EnvironmentBuilder.Probe) buildProbes.get(5);
      this.builder.buildHardwareProbe = (EnvironmentBuilder.Probe) buildProbes.get(6);
      this.builder.fingerprintProbe = (EnvironmentBuilder.Probe) buildProbes.get(7);
      this.builder.buildIdProbe = (EnvironmentBuilder.Probe) buildProbes.get(8);
      this.builder.buildTagsProbe = (EnvironmentBuilder.Probe) buildProbes.get(9);
      this.builder.buildTimeProbe = (EnvironmentBuilder.Probe) buildProbes.get(10);
      reporter.beginPhase(70);
      HashMap rootProbes = this.builder.buildProbes(new ProbeSpec(new int[]{77, 78}, new RootCollector()));
      this.builder.rootProbe = EnvironmentBuilder.buildValue((EnvironmentBuilder.Probe) rootProbes.get(0));
      this.builder.suBinaryProbe = EnvironmentBuilder.buildValue((EnvironmentBuilder.Probe) rootProbes.get(1));
      reporter.beginPhase(80);
      HashMap displayProbes = this.builder.buildProbes(new ProbeSpec(new int[]{68, 69, 222, 247}, new DisplayCollector(windowManager)));
      this.builder.screenWidthProbe = (EnvironmentBuilder.Probe) displayProbes.get(0);
      this.builder.screenHeightProbe = (EnvironmentBuilder.Probe) displayProbes.get(1);
      this.builder.densityProbe = (EnvironmentBuilder.Probe) displayProbes.get(2);
      this.builder.refreshRateProbe = (EnvironmentBuilder.Probe) displayProbes.get(3);
      reporter.beginPhase(90);
      HashMap memoryProbes = this.builder.buildProbes(new ProbeSpec(new int[]{75, 76}, new MemoryCollector(this.context, activityManager)));
      this.builder.totalMemoryProbe = EnvironmentBuilder.buildValue((EnvironmentBuilder.Probe) memoryProbes.get(0));
      this.builder.availableMemoryProbe = EnvironmentBuilder.buildValue((EnvironmentBuilder.Probe) memoryProbes.get(1));
      reporter.beginPhase(100);
      // The recorder is started here on the calling thread. runProbes later reads the same
      // singleton for recorderProbe when the flag is set.
      if (this.config.recorderEnabled) {
         decodeString("1e525451181f505f5c555a4b415b55", 66);
         Recorder recorder = Recorder.getInstance();

         try {
            // The timestamp is set before start, so it stays recorded even when start throws and
            // the failure is ignored.
            recorder.startTimestamp = System.currentTimeMillis();
            recorder.start(this.context);
         } catch (Exception e) {
         }
      }

      reporter.beginPhase(110);
      this.builder.processStateProbe = this.builder.runProbe(new ProbeSpec(new int[]{57}, new ProcessStateCollector(this.context)));
      reporter.beginPhase(120);
      this.builder.packageProbe = this.builder.runProbe(new ProbeSpec(new int[]{48}, new PackageCollector(this.context)));
      reporter.beginPhase(130);
      this.builder.debugProbe = this.builder.runProbe(new ProbeSpec(new int[]{60}, new DebugCheckSupplier(this.config.debuggable)));
      reporter.beginPhase(140);
      String deviceId = this.config.deviceId;
      // A null or empty id skips the probe entirely, so idProbe keeps whatever an earlier run
      // stored.
      if (!TextUtils.isEmpty(deviceId)) {
         // Caps the id at 256 characters. A 300-character id keeps its first 256 and drops the
         // last 44.
         String trimmed = deviceId.length() > 256 ? deviceId.substring(0, 256) : deviceId;
         this.builder.idProbe = this.builder.runProbe(new ProbeSpec(new int[]{225}, new IdCollector(trimmed)));
      }

      reporter.beginPhase(150);
      decodeString("053f3e3f3e29383f3323233f38080e30363331302e66392ae17f216463055f7103487122655739574b245865114c423b", 39);
      // Closing marker for the calling thread's part of the run. runProbes ends with 9999.
      reporter.beginPhase(9997);
   }

   /**
    * Runs on the shared pool. Probes gated by a config flag leave their builder field untouched
    * when the flag is off, so earlier values remain, except hostProbe and dnsProbe, which are
    * cleared.
    */
   public final void runProbes(CountDownLatch latch, String appId, String partner, ReporterSource source, Set set, Map map) {
      ErrorReporter reporter = (ErrorReporter) source;
      ErrorReporter.lastStartTime.set(SystemClock.elapsedRealtime());
      reporter.beginPhase(160);
      if (this.config.nativeInfoEnabled) {
         this.builder.nativeInfoProbe = this.builder.runProbe(new ProbeSpec(new int[]{104}, new NativeInfoCollector(this.context)));
      }

      reporter.beginPhase(170);
      if (this.config.networkStateEnabled) {
         this.builder.networkStateProbe = this.builder.runProbe(new ProbeSpec(new int[]{246}, new NetworkStateCollector(this.context)));
      }

      reporter.beginPhase(180);
      this.builder.propertyProbe = this.builder.runProbe(new ProbeSpec(new int[]{245}, new PropertyCollector(this.context)));
      reporter.beginPhase(190);
      this.builder.fileProbe = this.builder.runProbe(new ProbeSpec(new int[]{227}, new FileCollector(this.context)));
      reporter.beginPhase(200);
      if (this.config.telephonyEnabled) {
         // Seven ids map to keys 0 to 6, read in the same order below.
         HashMap telephonyProbes = this.builder.buildProbes(new ProbeSpec(new int[]{20, 21, 22, 23, 24, 25, 27}, new TelephonyCollector(this.context, telephonyManager)));
         this.builder.imeiProbe = (EnvironmentBuilder.Probe) telephonyProbes.get(0);
         this.builder.imsiProbe = (EnvironmentBuilder.Probe) telephonyProbes.get(1);
         this.builder.simProbe = (EnvironmentBuilder.Probe) telephonyProbes.get(2);
         this.builder.operatorProbe = (EnvironmentBuilder.Probe) telephonyProbes.get(3);
         this.builder.networkTypeProbe = (EnvironmentBuilder.Probe) telephonyProbes.get(4);
         this.builder.phoneProbe = (EnvironmentBuilder.Probe) telephonyProbes.get(5);
         this.builder.cellProbe = (EnvironmentBuilder.Probe) telephonyProbes.get(6);
      }

      reporter.beginPhase(210);
      if (this.config.wifiEnabled) {
         // The ids are not in ascending order. Key 4 corresponds to id 31 and key 5 to id 36, so
         // the reads follow the array as written.
         HashMap wifiProbes = this.builder.buildProbes(new ProbeSpec(new int[]{28, 30, 32, 33, 31, 36}, new WifiInfoProvider(this.context, wifiManager)));
         this.builder.wifiInfoProbe = (EnvironmentBuilder.Probe) wifiProbes.get(0);
         this.builder.wifiStateProbe = (EnvironmentBuilder.Probe) wifiProbes.get(1);
         this.builder.wifiScanProbe = EnvironmentBuilder.buildProbe((EnvironmentBuilder.Probe) wifiProbes.get(2));
         this.builder.wifiConfigProbe = EnvironmentBuilder.buildProbe((EnvironmentBuilder.Probe) wifiProbes.get(3));
         this.builder.wifiLinkProbe = (EnvironmentBuilder.Probe) wifiProbes.get(4);
         this.builder.wifiRssiProbe = (EnvironmentBuilder.Probe) wifiProbes.get(5);
      }

      reporter.beginPhase(220);
      this.builder.configInfoProbe = this.builder.runProbe(new ProbeSpec(new int[]{134}, new ConfigInfoCollector(this.config)));
      reporter.beginPhase(230);
      this.builder.androidIdProbe = this.builder.runProbe(new ProbeSpec(new int[]{47}, new AndroidIdCollector(this.context)));
      reporter.beginPhase(240);
      HashMap contextProbes = this.builder.buildProbes(new ProbeSpec(new int[]{65, 64, 66, 239}, new AppContextCollector(this.context)));
      this.builder.packageNameProbe = EnvironmentBuilder.buildProbe((EnvironmentBuilder.Probe) contextProbes.get(0));
      this.builder.appVersionProbe = (EnvironmentBuilder.Probe) contextProbes.get(1);
      this.builder.installTimeProbe = EnvironmentBuilder.buildProbe((EnvironmentBuilder.Probe) contextProbes.get(2));
      this.builder.updateTimeProbe = EnvironmentBuilder.buildProbe((EnvironmentBuilder.Probe) contextProbes.get(3));
      reporter.beginPhase(250);
      this.builder.resourceProbe = this.builder.runProbe(new ProbeSpec(new int[]{107}, new ResourceCollector(this.context)));
      reporter.beginPhase(260);
      // Native helper call with selector 54 and the same argument shape as the selector 50 call in
      // runChecks.
      HelperJNI.₱PP₣P₣₣₱₣₣₱₣₣₣(54, new Object[]{this.context, Integer.valueOf(this.config.collectLevel), new Object[]{appId, partner, set, map}});
      reporter.beginPhase(270);
      this.builder.localeProbe = this.builder.runProbe(new ProbeSpec(new int[]{53}, new LocaleCollector()));
      reporter.beginPhase(280);
      this.builder.sensorInfoProbe = this.builder.runProbe(new ProbeSpec(new int[]{51}, new SensorInfoCollector(this.context, this.config)));
      reporter.beginPhase(290);
      this.builder.locationInfoProbe = this.builder.runProbe(new ProbeSpec(new int[]{248}, new LocationInfoCollector(this.context, this.config)));
      reporter.beginPhase(300);
      this.builder.bluetoothProbe = this.builder.runProbe(new ProbeSpec(new int[]{212}, new BluetoothCollector(this.context)));
      reporter.beginPhase(310);
      this.builder.usbProbe = this.builder.runProbe(new ProbeSpec(new int[]{214}, new UsbCollector()));
      reporter.beginPhase(320);
      this.builder.nfcProbe = this.builder.runProbe(new ProbeSpec(new int[]{34}, new NfcCollector(this.context)));
      reporter.beginPhase(330);
      this.builder.audioProbe = this.builder.runProbe(new ProbeSpec(new int[]{220}, new AudioCollector()));
      reporter.beginPhase(340);
      HashMap cameraProbes = this.builder.buildProbes(new ProbeSpec(new int[]{37, 38}, new CameraCollector(this.context)));
      this.builder.cameraCountProbe = (EnvironmentBuilder.Probe) cameraProbes.get(0);
      this.builder.cameraInfoProbe = (EnvironmentBuilder.Probe) cameraProbes.get(1);
      reporter.beginPhase(350);
      this.builder.inputProbe = this.builder.runProbe(new ProbeSpec(new int[]{135}, new InputCollector()));
      reporter.beginPhase(360);
      this.builder.keyguardProbe = this.builder.runProbe(new ProbeSpec(new int[]{85}, new KeyguardCollector(this.context)));
      reporter.beginPhase(370);
      this.builder.networkInfoProbe = this.builder.runProbe(new ProbeSpec(new int[]{126}, new NetworkInfoCollector(this.context, wifiManager, connectivityManager, telephonyManager)));
      reporter.beginPhase(380);
      this.builder.proxyProbe = this.builder.runProbe(new ProbeSpec(new int[]{149}, new ProxyCollector(this.context)));
      reporter.beginPhase(390);
      HashMap vpnProbes = this.builder.buildProbes(new ProbeSpec(new int[]{112, 113}, new VpnCollector(this.context, this.config)));
      this.builder.vpnProbe = (EnvironmentBuilder.Probe) vpnProbes.get(0);
      this.builder.vpnInterfaceProbe = (EnvironmentBuilder.Probe) vpnProbes.get(1);
      reporter.beginPhase(400);
      // When the flag is off, both fields are set to null explicitly, so a report never carries
      // host or DNS results from an earlier run.
      if (this.config.proxyEnabled) {
         HashMap hostProbes = this.builder.buildProbes(new ProbeSpec(new int[]{108, 221}, new HostProbe(this.context)));
         this.builder.hostProbe = (EnvironmentBuilder.Probe) hostProbes.get(0);
         this.builder.dnsProbe = (EnvironmentBuilder.Probe) hostProbes.get(1);
      } else {
         this.builder.hostProbe = null;
         this.builder.dnsProbe = null;
      }

      reporter.beginPhase(410);
      // hostEnabled gates both the time probe here and the su probe further down.
      if (this.config.hostEnabled) {
         this.builder.timeProbe = this.builder.runProbe(new ProbeSpec(new int[]{106}, new TimeProbe(this.context)));
      }

      reporter.beginPhase(420);
      this.builder.simStateProbe = this.builder.runProbe(new ProbeSpec(new int[]{114}, new SimProbe(this.context)));
      reporter.beginPhase(430);
      this.builder.hostInfoProbe = this.builder.runProbe(new ProbeSpec(new int[]{84}, new HostInfoCollector()));
      reporter.beginPhase(440);
      HashMap sensorProbes = this.builder.buildProbes(new ProbeSpec(new int[]{61, 62, 63}, new SensorListProbe(this.context)));
      this.builder.gyroProbe = (EnvironmentBuilder.Probe) sensorProbes.get(0);
      this.builder.accelProbe = (EnvironmentBuilder.Probe) sensorProbes.get(1);
      this.builder.magnetProbe = EnvironmentBuilder.buildProbe((EnvironmentBuilder.Probe) sensorProbes.get(2));
      reporter.beginPhase(450);
      HashMap mountProbes = this.builder.buildProbes(new ProbeSpec(new int[]{72, 73, 74, 237}, new MountCollector()));
      this.builder.mountProbe = EnvironmentBuilder.buildValue((EnvironmentBuilder.Probe) mountProbes.get(0));
      this.builder.storageTotalProbe = (EnvironmentBuilder.Probe) mountProbes.get(1);
      this.builder.storageFreeProbe = (EnvironmentBuilder.Probe) mountProbes.get(2);
      this.builder.storageStateProbe = (EnvironmentBuilder.Probe) mountProbes.get(3);
      reporter.beginPhase(460);
      this.builder.packageListProbe = this.builder.runProbe(new ProbeSpec(new int[]{233}, new PackageListCollector()));
      reporter.beginPhase(470);
      this.builder.globalSettingsProbe = this.builder.runProbe(new ProbeSpec(new int[]{39}, new GlobalSettingsCollector(this.context)));
      reporter.beginPhase(480);
      HashMap statsProbes = this.builder.buildProbes(new ProbeSpec(new int[]{40, 41}, new NetworkStatsProbe(this.context, connectivityManager)));
      this.builder.dataUsageProbe = (EnvironmentBuilder.Probe) statsProbes.get(0);
      this.builder.dataStateProbe = (EnvironmentBuilder.Probe) statsProbes.get(1);
      reporter.beginPhase(490);
      this.builder.powerProbe = this.builder.runProbe(new ProbeSpec(new int[]{145}, new PowerCollector(this.context)));
      reporter.beginPhase(500);
      if (this.config.accessibilityEnabled) {
         this.builder.processListProbe = this.builder.runProbe(new ProbeSpec(new int[]{50}, new ProcessListProbe(this.context, activityManager)));
      }

      reporter.beginPhase(510);
      this.builder.serviceProbe = this.builder.runProbe(new ProbeSpec(new int[]{123}, new ServiceCollector()));
      reporter.beginPhase(520);
      this.builder.taskProbe = this.builder.runProbe(new ProbeSpec(new int[]{132}, new TaskCollector()));
      reporter.beginPhase(530);
      this.builder.deviceStateProbe = this.builder.runProbe(new ProbeSpec(new int[]{228}, new DeviceStateCollector(this.context)));
      reporter.beginPhase(540);
      this.builder.clockProbe = this.builder.runProbe(new ProbeSpec(new int[]{229}, new ClockCollector()));
      reporter.beginPhase(550);
      // Phase 9998 is reported directly after 550, before the optional emulator check. The next
      // phase reported is 560.
      reporter.beginPhase(9998);
      if (this.config.emulatorCheckEnabled) {
         this.builder.emulatorProbe = this.builder.runProbe(new ProbeSpec(new int[]{49}, new EnvironmentChecker(this.context)));
      }

      reporter.beginPhase(560);
      this.builder.cpuFeatureProbe = this.builder.runProbe(new ProbeSpec(new int[]{96}, new CpuFeatureCollector(this.context)));
      reporter.beginPhase(570);
      this.builder.screenStateProbe = this.builder.runProbe(new ProbeSpec(new int[]{46}, new ScreenStateCollector(this.context)));
      reporter.beginPhase(580);
      HashMap screenProbes = this.builder.buildProbes(new ProbeSpec(new int[]{120, 121}, new ScreenCollector(this.context)));
      this.builder.brightnessProbe = (EnvironmentBuilder.Probe) screenProbes.get(0);
      this.builder.screenTimeoutProbe = (EnvironmentBuilder.Probe) screenProbes.get(1);
      reporter.beginPhase(590);
      this.builder.procStatProbe = this.builder.runProbe(new ProbeSpec(new int[]{93}, new ProcStatCollector()));
      reporter.beginPhase(600);
      this.builder.sensorManagerProbe = this.builder.runProbe(new ProbeSpec(new int[]{127}, new SensorManagerCollector(this.context)));
      reporter.beginPhase(610);
      this.builder.hardwareProbe = this.builder.runProbe(new ProbeSpec(new int[]{207}, new HardwareCollector(this.context)));
      reporter.beginPhase(620);
      this.builder.apiLevelProbe = this.builder.runProbe(new ProbeSpec(new int[]{118}, new ApiLevelCollector()));
      reporter.beginPhase(630);
      if (this.config.hostEnabled) {
         this.builder.suProbe = this.builder.runProbe(new ProbeSpec(new int[]{82}, new SuCollector(this.context)));
      }

      reporter.beginPhase(640);
      this.builder.buildPropsProbe = this.builder.runProbe(new ProbeSpec(new int[]{213}, new DeviceInfoJsonProvider()));
      reporter.beginPhase(650);
      // scanEnabled gates these five process and memory-map probes together.
      if (this.config.scanEnabled) {
         this.builder.tracerProbe = this.builder.runProbe(new ProbeSpec(new int[]{91}, new TracerCollector()));
         this.builder.processTreeProbe = this.builder.runProbe(new ProbeSpec(new int[]{86}, new ProcessTreeCollector()));
         this.builder.processMapProbe = this.builder.runProbe(new ProbeSpec(new int[]{102}, new ProcessMapCollector()));
         this.builder.libraryProbe = this.builder.runProbe(new ProbeSpec(new int[]{103}, new LibraryCollector()));
         this.builder.mapsProbe = this.builder.runProbe(new ProbeSpec(new int[]{101}, new MapsCollector()));
      }

      reporter.beginPhase(660);
      this.builder.processCpuProbe = this.builder.runProbe(new ProbeSpec(new int[]{205}, new ProcessCpuCollector(this.context, this.config)));
      reporter.beginPhase(670);
      // Native helper call with selector 37, using the same argument shape as selectors 50 and 54.
      HelperJNI.₱PP₣P₣₣₱₣₣₱₣₣₣(37, new Object[]{this.context, Integer.valueOf(this.config.collectLevel), new Object[]{appId, partner, set, map}});
      reporter.beginPhase(680);
      if (this.config.recorderEnabled) {
         Recorder recorder = Recorder.getInstance();
         this.builder.recorderProbe = this.builder.runProbe(new ProbeSpec(new int[]{138}, new RecorderCollector(recorder)));
      }

      reporter.beginPhase(690);
      this.builder.networkDetailProbe = this.builder.runProbe(new ProbeSpec(new int[]{204}, new NetworkDetailCollector(this.context)));
      reporter.beginPhase(700);
      // Counting down before the final phase marker means a waiting thread can resume before 9999
      // is reported.
      latch.countDown();
      reporter.beginPhase(9999);
   }

   // Returns the raw report when raw is set, otherwise its URL-safe Base64 form without padding or wrapping.
   public final byte[] collectReport(boolean raw, boolean includeExtra, int[] ids) {
      // Locks on the class object rather than the instance, so report collection is serialized
      // across all instances.
      synchronized (SecurityEnvironmentInit.class) {
         try {
            // A ProbeRunner failure is recorded and the method still goes on to request the report
            // from the native helper.
            ProbeRunner.run(this.builder, raw, this.config.reportEnabled);
         } catch (Throwable e) {
            ReportCache.store(ErrorCode.REPORT_FAILED, ReportCache.toErrorJson(e));
         }

         decodeString("174d475e7f7c555f1b174417", 64);
         // Selector 12 receives both flags and the id array. A null result makes the method return
         // null whichever form was requested.
         byte[] result = (byte[]) HelperJNI.₱PP₣P₣₣₱₣₣₱₣₣₣(12, new Object[]{Boolean.valueOf(raw), Boolean.valueOf(includeExtra), ids});
         if (result != null) {
            if (raw) {
               return result;
            }

            // As an example of the encoded form, 4 bytes (32 bits) become 6 characters, where
            // padded Base64 would give 8 ending in "==". The URL-safe alphabet uses '-' and '_' in
            // place of '+' and '/'.
            return Base64.encode(result, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
         }

         return null;
      }
   }
}
