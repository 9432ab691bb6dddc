/*
 * Holds one device snapshot as flat text, each field a public String, so direct field access and
 * the getter/setter pairs read and write the same value. A field never set stays null, and no
 * method does anything beyond returning or storing its field. A TrackModel carries one instance in
 * its fullCommonInfo field. Accessor names copy the field names with their underscores and
 * spellings, for example getBat_max for bat_max and getTimes_tamp for times_tamp, so renaming a
 * field without its two accessors would leave them pointing at different names.
 */
package com.base.track.model;

/**
 * The full device record attached to system events (filled from the asynchronous device-info map).
 */
public class FullCommonInfo {
    /**
     * Every value here is text, including ones whose names look numeric such as bat_volt,
     * cpu_count or total_ram; this class does no parsing, range check or unit conversion, so a
     * caller that needs a number must parse it and handle null or malformed text itself.
     */
    public String mnc;
    public String mcc;
    public String bat_max;
    public String bat_type;
    public String bat_volt;
    public String hardware;
    public String finger_print;
    public String product;
    public String radio_ver;
    public String imsi;
    public String emu;
    /**
     * The field is spelled frist and its accessors follow that spelling (getFrist, setFrist), so
     * code looking for a differently spelled name will not find it.
     */
    public String frist;
    /**
     * aid and a_id are two separate fields with their own accessors; setting one never changes the
     * other.
     */
    public String aid;
    public String imei;
    public String oaid;
    public String a_id;
    public String icc_id;
    public String aaid;
    public String buvid;
    /**
     * bt_mac and mac are likewise independent fields.
     */
    public String bt_mac;
    public String mac;
    public String board;
    public String brand;
    public String host;
    public String device;
    public String manu;
    public String display;
    public String sys_ver;
    public String os;
    public String incremental;
    public String code_name;
    public String serial;
    public String model;
    public String osapi;
    public String build_time;
    /**
     * Fields such as sensor, wifi_list, maps, files and cell are single strings, so any list
     * inside them travels in whatever text form the code that filled them chose; nothing here
     * splits or joins entries.
     */
    public String sensor;
    public String cam_zoom;
    public String cam_cnt;
    public String cam_light;
    public String cam_px;
    public String cam_pa;
    public String brightness;
    public String avail_rom;
    public String avail_ram;
    public String sd_memory;
    public String total_rom;
    public String total_ram;
    public String dp;
    public String cpu_model;
    public String abis;
    public String cpu_freq;
    public String cpu_count;
    public String bat_temp;
    public String bat_level;
    public String bat_state;
    public String operator;
    public String sim_state;
    public String ssid;
    public String bssid;
    public String wifi_list;
    public String orientation;
    public String boot_time;
    /**
     * The name is times_tamp with an underscore in the middle, and its accessors are getTimes_tamp
     * and setTimes_tamp.
     */
    public String times_tamp;
    public String appName;
    public String app_ver;
    public String app_ver_code;
    public String app_install;
    public String pkg_name;
    public String user_agent;
    public String input;
    public String sign;
    public String iso;
    public String local_ip;
    public String loc;
    /**
     * The is_ fields are Strings, not booleans, so null, empty text and any other text are all
     * possible values and readers must compare text rather than test a flag.
     */
    public String is_debug;
    public String is_root;
    public String is_emu;
    public String is_axposed;
    /**
     * sdkver and osapi are plain text like the rest; comparing them as versions needs parsing
     * first.
     */
    public String sdkver;
    public String chid;
    public String fts;
    public String net;
    public String band;
    public String cpuVendor;
    public String cell;
    public String maps;
    public String files;
    public String virtual;
    public String virtualproc;
    public String guid;
    public String vaid;
    public String screen_inch;
    public String kernel_ver;
    public String time_zone;
    public String lang;

    /**
     * Every setter below stores the reference exactly as given with no check, so passing null or
     * an empty string overwrites an earlier value; every getter returns the field unchanged.
     */
    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getBat_max() {
        return bat_max;
    }

    public void setBat_max(String bat_max) {
        this.bat_max = bat_max;
    }

    public String getBat_type() {
        return bat_type;
    }

    public void setBat_type(String bat_type) {
        this.bat_type = bat_type;
    }

    public String getBat_volt() {
        return bat_volt;
    }

    public void setBat_volt(String bat_volt) {
        this.bat_volt = bat_volt;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getFinger_print() {
        return finger_print;
    }

    public void setFinger_print(String finger_print) {
        this.finger_print = finger_print;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getRadio_ver() {
        return radio_ver;
    }

    public void setRadio_ver(String radio_ver) {
        this.radio_ver = radio_ver;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getEmu() {
        return emu;
    }

    public void setEmu(String emu) {
        this.emu = emu;
    }

    /**
     * Reads the frist field under its own spelling.
     */
    public String getFrist() {
        return frist;
    }

    public void setFrist(String frist) {
        this.frist = frist;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getA_id() {
        return a_id;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public String getIcc_id() {
        return icc_id;
    }

    public void setIcc_id(String icc_id) {
        this.icc_id = icc_id;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getBuvid() {
        return buvid;
    }

    public void setBuvid(String buvid) {
        this.buvid = buvid;
    }

    public String getBt_mac() {
        return bt_mac;
    }

    public void setBt_mac(String bt_mac) {
        this.bt_mac = bt_mac;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getManu() {
        return manu;
    }

    public void setManu(String manu) {
        this.manu = manu;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getSys_ver() {
        return sys_ver;
    }

    public void setSys_ver(String sys_ver) {
        this.sys_ver = sys_ver;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getIncremental() {
        return incremental;
    }

    public void setIncremental(String incremental) {
        this.incremental = incremental;
    }

    public String getCode_name() {
        return code_name;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsapi() {
        return osapi;
    }

    public void setOsapi(String osapi) {
        this.osapi = osapi;
    }

    public String getBuild_time() {
        return build_time;
    }

    public void setBuild_time(String build_time) {
        this.build_time = build_time;
    }

    public String getSensor() {
        return sensor;
    }

    public void setSensor(String sensor) {
        this.sensor = sensor;
    }

    public String getCam_zoom() {
        return cam_zoom;
    }

    public void setCam_zoom(String cam_zoom) {
        this.cam_zoom = cam_zoom;
    }

    public String getCam_cnt() {
        return cam_cnt;
    }

    public void setCam_cnt(String cam_cnt) {
        this.cam_cnt = cam_cnt;
    }

    public String getCam_light() {
        return cam_light;
    }

    public void setCam_light(String cam_light) {
        this.cam_light = cam_light;
    }

    public String getCam_px() {
        return cam_px;
    }

    public void setCam_px(String cam_px) {
        this.cam_px = cam_px;
    }

    public String getCam_pa() {
        return cam_pa;
    }

    public void setCam_pa(String cam_pa) {
        this.cam_pa = cam_pa;
    }

    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public String getAvail_rom() {
        return avail_rom;
    }

    public void setAvail_rom(String avail_rom) {
        this.avail_rom = avail_rom;
    }

    public String getAvail_ram() {
        return avail_ram;
    }

    public void setAvail_ram(String avail_ram) {
        this.avail_ram = avail_ram;
    }

    public String getSd_memory() {
        return sd_memory;
    }

    public void setSd_memory(String sd_memory) {
        this.sd_memory = sd_memory;
    }

    public String getTotal_rom() {
        return total_rom;
    }

    public void setTotal_rom(String total_rom) {
        this.total_rom = total_rom;
    }

    public String getTotal_ram() {
        return total_ram;
    }

    public void setTotal_ram(String total_ram) {
        this.total_ram = total_ram;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public String getCpu_model() {
        return cpu_model;
    }

    public void setCpu_model(String cpu_model) {
        this.cpu_model = cpu_model;
    }

    public String getAbis() {
        return abis;
    }

    public void setAbis(String abis) {
        this.abis = abis;
    }

    public String getCpu_freq() {
        return cpu_freq;
    }

    public void setCpu_freq(String cpu_freq) {
        this.cpu_freq = cpu_freq;
    }

    public String getCpu_count() {
        return cpu_count;
    }

    public void setCpu_count(String cpu_count) {
        this.cpu_count = cpu_count;
    }

    public String getBat_temp() {
        return bat_temp;
    }

    public void setBat_temp(String bat_temp) {
        this.bat_temp = bat_temp;
    }

    public String getBat_level() {
        return bat_level;
    }

    public void setBat_level(String bat_level) {
        this.bat_level = bat_level;
    }

    public String getBat_state() {
        return bat_state;
    }

    public void setBat_state(String bat_state) {
        this.bat_state = bat_state;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getSim_state() {
        return sim_state;
    }

    public void setSim_state(String sim_state) {
        this.sim_state = sim_state;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getWifi_list() {
        return wifi_list;
    }

    public void setWifi_list(String wifi_list) {
        this.wifi_list = wifi_list;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getBoot_time() {
        return boot_time;
    }

    public void setBoot_time(String boot_time) {
        this.boot_time = boot_time;
    }

    /**
     * Reads times_tamp; the accessor keeps the split spelling.
     */
    public String getTimes_tamp() {
        return times_tamp;
    }

    public void setTimes_tamp(String times_tamp) {
        this.times_tamp = times_tamp;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public String getApp_ver_code() {
        return app_ver_code;
    }

    public void setApp_ver_code(String app_ver_code) {
        this.app_ver_code = app_ver_code;
    }

    public String getApp_install() {
        return app_install;
    }

    public void setApp_install(String app_install) {
        this.app_install = app_install;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getLocal_ip() {
        return local_ip;
    }

    public void setLocal_ip(String local_ip) {
        this.local_ip = local_ip;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getIs_debug() {
        return is_debug;
    }

    public void setIs_debug(String is_debug) {
        this.is_debug = is_debug;
    }

    public String getIs_root() {
        return is_root;
    }

    public void setIs_root(String is_root) {
        this.is_root = is_root;
    }

    public String getIs_emu() {
        return is_emu;
    }

    public void setIs_emu(String is_emu) {
        this.is_emu = is_emu;
    }

    /**
     * Returns is_axposed as text, not a boolean.
     */
    public String getIs_axposed() {
        return is_axposed;
    }

    public void setIs_axposed(String is_axposed) {
        this.is_axposed = is_axposed;
    }

    public String getSdkver() {
        return sdkver;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getFts() {
        return fts;
    }

    public void setFts(String fts) {
        this.fts = fts;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public String getCpuVendor() {
        return cpuVendor;
    }

    public void setCpuVendor(String cpuVendor) {
        this.cpuVendor = cpuVendor;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getMaps() {
        return maps;
    }

    public void setMaps(String maps) {
        this.maps = maps;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getVirtual() {
        return virtual;
    }

    public void setVirtual(String virtual) {
        this.virtual = virtual;
    }

    public String getVirtualproc() {
        return virtualproc;
    }

    public void setVirtualproc(String virtualproc) {
        this.virtualproc = virtualproc;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getScreen_inch() {
        return screen_inch;
    }

    public void setScreen_inch(String screen_inch) {
        this.screen_inch = screen_inch;
    }

    public String getKernel_ver() {
        return kernel_ver;
    }

    public void setKernel_ver(String kernel_ver) {
        this.kernel_ver = kernel_ver;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Last accessor pair; a new field needs its own getter and setter following the same name
     * pattern so both access paths stay in step.
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

}
