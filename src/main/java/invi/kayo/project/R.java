package invi.kayo.project;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int rotate = 2130772014;

    public static int shake = 2130772015;
  }

  public static final class array {
    private array() {}

    public static int allowinsecures = 2130903042;

    public static int bypass_private_ip_address = 2130903043;

    public static int core_loglevel = 2130903044;

    public static int flows = 2130903045;

    public static int gradColors = 2130903046;

    public static int header_type_kcp_and_quic = 2130903047;

    public static int header_type_tcp = 2130903048;

    public static int language_select = 2130903049;

    public static int language_select_value = 2130903050;

    public static int mode_type_grpc = 2130903051;

    public static int mode_value = 2130903052;

    public static int networks = 2130903053;

    public static int routing_domain_strategy = 2130903054;

    public static int routing_mode_value = 2130903055;

    public static int securitys = 2130903056;

    public static int ss_securitys = 2130903057;

    public static int streamsecurity_alpn = 2130903058;

    public static int streamsecurity_utls = 2130903059;

    public static int streamsecuritys = 2130903060;

    public static int streamsecurityxs = 2130903061;
  }

  public static final class attr {
    private attr() {}

    public static int colorError = 2130968886;

    public static int colorErrorContainer = 2130968887;

    public static int colorOnBackground = 2130968888;

    public static int colorOnError = 2130968892;

    public static int colorOnErrorContainer = 2130968893;

    public static int colorOnPrimary = 2130968894;

    public static int colorOnPrimaryContainer = 2130968895;

    public static int colorOnSecondary = 2130968899;

    public static int colorOnSecondaryContainer = 2130968900;

    public static int colorOnSurface = 2130968903;

    public static int colorOnSurfaceInverse = 2130968904;

    public static int colorOnSurfaceVariant = 2130968905;

    public static int colorOnTertiary = 2130968906;

    public static int colorOnTertiaryContainer = 2130968907;

    public static int colorOutline = 2130968910;

    public static int colorPrimary = 2130968912;

    public static int colorPrimaryContainer = 2130968913;

    public static int colorPrimaryInverse = 2130968917;

    public static int colorSecondary = 2130968921;

    public static int colorSecondaryContainer = 2130968922;

    public static int colorSurface = 2130968926;

    public static int colorSurfaceInverse = 2130968934;

    public static int colorSurfaceVariant = 2130968935;

    public static int colorTertiary = 2130968937;

    public static int colorTertiaryContainer = 2130968938;
  }

  public static final class color {
    private color() {}

    public static int black = 2131099711;

    public static int cGrad = 2131099726;

    public static int eGrad = 2131099791;

    public static int grad = 2131099817;

    public static int ic_launcher_background = 2131099841;

    public static int md_theme_background = 2131100644;

    public static int md_theme_background_highContrast = 2131100645;

    public static int md_theme_background_mediumContrast = 2131100646;

    public static int md_theme_error = 2131100647;

    public static int md_theme_errorContainer = 2131100648;

    public static int md_theme_errorContainer_highContrast = 2131100649;

    public static int md_theme_errorContainer_mediumContrast = 2131100650;

    public static int md_theme_error_highContrast = 2131100651;

    public static int md_theme_error_mediumContrast = 2131100652;

    public static int md_theme_inverseOnSurface = 2131100653;

    public static int md_theme_inverseOnSurface_highContrast = 2131100654;

    public static int md_theme_inverseOnSurface_mediumContrast = 2131100655;

    public static int md_theme_inversePrimary = 2131100656;

    public static int md_theme_inversePrimary_highContrast = 2131100657;

    public static int md_theme_inversePrimary_mediumContrast = 2131100658;

    public static int md_theme_inverseSurface = 2131100659;

    public static int md_theme_inverseSurface_highContrast = 2131100660;

    public static int md_theme_inverseSurface_mediumContrast = 2131100661;

    public static int md_theme_onBackground = 2131100662;

    public static int md_theme_onBackground_highContrast = 2131100663;

    public static int md_theme_onBackground_mediumContrast = 2131100664;

    public static int md_theme_onError = 2131100665;

    public static int md_theme_onErrorContainer = 2131100666;

    public static int md_theme_onErrorContainer_highContrast = 2131100667;

    public static int md_theme_onErrorContainer_mediumContrast = 2131100668;

    public static int md_theme_onError_highContrast = 2131100669;

    public static int md_theme_onError_mediumContrast = 2131100670;

    public static int md_theme_onPrimary = 2131100671;

    public static int md_theme_onPrimaryContainer = 2131100672;

    public static int md_theme_onPrimaryContainer_highContrast = 2131100673;

    public static int md_theme_onPrimaryContainer_mediumContrast = 2131100674;

    public static int md_theme_onPrimaryFixed = 2131100675;

    public static int md_theme_onPrimaryFixedVariant = 2131100676;

    public static int md_theme_onPrimaryFixedVariant_highContrast = 2131100677;

    public static int md_theme_onPrimaryFixedVariant_mediumContrast = 2131100678;

    public static int md_theme_onPrimaryFixed_highContrast = 2131100679;

    public static int md_theme_onPrimaryFixed_mediumContrast = 2131100680;

    public static int md_theme_onPrimary_highContrast = 2131100681;

    public static int md_theme_onPrimary_mediumContrast = 2131100682;

    public static int md_theme_onSecondary = 2131100683;

    public static int md_theme_onSecondaryContainer = 2131100684;

    public static int md_theme_onSecondaryContainer_highContrast = 2131100685;

    public static int md_theme_onSecondaryContainer_mediumContrast = 2131100686;

    public static int md_theme_onSecondaryFixed = 2131100687;

    public static int md_theme_onSecondaryFixedVariant = 2131100688;

    public static int md_theme_onSecondaryFixedVariant_highContrast = 2131100689;

    public static int md_theme_onSecondaryFixedVariant_mediumContrast = 2131100690;

    public static int md_theme_onSecondaryFixed_highContrast = 2131100691;

    public static int md_theme_onSecondaryFixed_mediumContrast = 2131100692;

    public static int md_theme_onSecondary_highContrast = 2131100693;

    public static int md_theme_onSecondary_mediumContrast = 2131100694;

    public static int md_theme_onSurface = 2131100695;

    public static int md_theme_onSurfaceVariant = 2131100696;

    public static int md_theme_onSurfaceVariant_highContrast = 2131100697;

    public static int md_theme_onSurfaceVariant_mediumContrast = 2131100698;

    public static int md_theme_onSurface_highContrast = 2131100699;

    public static int md_theme_onSurface_mediumContrast = 2131100700;

    public static int md_theme_onTertiary = 2131100701;

    public static int md_theme_onTertiaryContainer = 2131100702;

    public static int md_theme_onTertiaryContainer_highContrast = 2131100703;

    public static int md_theme_onTertiaryContainer_mediumContrast = 2131100704;

    public static int md_theme_onTertiaryFixed = 2131100705;

    public static int md_theme_onTertiaryFixedVariant = 2131100706;

    public static int md_theme_onTertiaryFixedVariant_highContrast = 2131100707;

    public static int md_theme_onTertiaryFixedVariant_mediumContrast = 2131100708;

    public static int md_theme_onTertiaryFixed_highContrast = 2131100709;

    public static int md_theme_onTertiaryFixed_mediumContrast = 2131100710;

    public static int md_theme_onTertiary_highContrast = 2131100711;

    public static int md_theme_onTertiary_mediumContrast = 2131100712;

    public static int md_theme_outline = 2131100713;

    public static int md_theme_outlineVariant = 2131100714;

    public static int md_theme_outlineVariant_highContrast = 2131100715;

    public static int md_theme_outlineVariant_mediumContrast = 2131100716;

    public static int md_theme_outline_highContrast = 2131100717;

    public static int md_theme_outline_mediumContrast = 2131100718;

    public static int md_theme_primary = 2131100719;

    public static int md_theme_primaryContainer = 2131100720;

    public static int md_theme_primaryContainer_highContrast = 2131100721;

    public static int md_theme_primaryContainer_mediumContrast = 2131100722;

    public static int md_theme_primaryFixed = 2131100723;

    public static int md_theme_primaryFixedDim = 2131100724;

    public static int md_theme_primaryFixedDim_highContrast = 2131100725;

    public static int md_theme_primaryFixedDim_mediumContrast = 2131100726;

    public static int md_theme_primaryFixed_highContrast = 2131100727;

    public static int md_theme_primaryFixed_mediumContrast = 2131100728;

    public static int md_theme_primary_highContrast = 2131100729;

    public static int md_theme_primary_mediumContrast = 2131100730;

    public static int md_theme_scrim = 2131100731;

    public static int md_theme_scrim_highContrast = 2131100732;

    public static int md_theme_scrim_mediumContrast = 2131100733;

    public static int md_theme_secondary = 2131100734;

    public static int md_theme_secondaryContainer = 2131100735;

    public static int md_theme_secondaryContainer_highContrast = 2131100736;

    public static int md_theme_secondaryContainer_mediumContrast = 2131100737;

    public static int md_theme_secondaryFixed = 2131100738;

    public static int md_theme_secondaryFixedDim = 2131100739;

    public static int md_theme_secondaryFixedDim_highContrast = 2131100740;

    public static int md_theme_secondaryFixedDim_mediumContrast = 2131100741;

    public static int md_theme_secondaryFixed_highContrast = 2131100742;

    public static int md_theme_secondaryFixed_mediumContrast = 2131100743;

    public static int md_theme_secondary_highContrast = 2131100744;

    public static int md_theme_secondary_mediumContrast = 2131100745;

    public static int md_theme_surface = 2131100746;

    public static int md_theme_surfaceBright = 2131100747;

    public static int md_theme_surfaceBright_highContrast = 2131100748;

    public static int md_theme_surfaceBright_mediumContrast = 2131100749;

    public static int md_theme_surfaceContainer = 2131100750;

    public static int md_theme_surfaceContainerHigh = 2131100751;

    public static int md_theme_surfaceContainerHigh_highContrast = 2131100752;

    public static int md_theme_surfaceContainerHigh_mediumContrast = 2131100753;

    public static int md_theme_surfaceContainerHighest = 2131100754;

    public static int md_theme_surfaceContainerHighest_highContrast = 2131100755;

    public static int md_theme_surfaceContainerHighest_mediumContrast = 2131100756;

    public static int md_theme_surfaceContainerLow = 2131100757;

    public static int md_theme_surfaceContainerLow_highContrast = 2131100758;

    public static int md_theme_surfaceContainerLow_mediumContrast = 2131100759;

    public static int md_theme_surfaceContainerLowest = 2131100760;

    public static int md_theme_surfaceContainerLowest_highContrast = 2131100761;

    public static int md_theme_surfaceContainerLowest_mediumContrast = 2131100762;

    public static int md_theme_surfaceContainer_highContrast = 2131100763;

    public static int md_theme_surfaceContainer_mediumContrast = 2131100764;

    public static int md_theme_surfaceDim = 2131100765;

    public static int md_theme_surfaceDim_highContrast = 2131100766;

    public static int md_theme_surfaceDim_mediumContrast = 2131100767;

    public static int md_theme_surfaceVariant = 2131100768;

    public static int md_theme_surfaceVariant_highContrast = 2131100769;

    public static int md_theme_surfaceVariant_mediumContrast = 2131100770;

    public static int md_theme_surface_highContrast = 2131100771;

    public static int md_theme_surface_mediumContrast = 2131100772;

    public static int md_theme_tertiary = 2131100773;

    public static int md_theme_tertiaryContainer = 2131100774;

    public static int md_theme_tertiaryContainer_highContrast = 2131100775;

    public static int md_theme_tertiaryContainer_mediumContrast = 2131100776;

    public static int md_theme_tertiaryFixed = 2131100777;

    public static int md_theme_tertiaryFixedDim = 2131100778;

    public static int md_theme_tertiaryFixedDim_highContrast = 2131100779;

    public static int md_theme_tertiaryFixedDim_mediumContrast = 2131100780;

    public static int md_theme_tertiaryFixed_highContrast = 2131100781;

    public static int md_theme_tertiaryFixed_mediumContrast = 2131100782;

    public static int md_theme_tertiary_highContrast = 2131100783;

    public static int md_theme_tertiary_mediumContrast = 2131100784;

    public static int sGrad = 2131100853;

    public static int white = 2131100921;
  }

  public static final class drawable {
    private drawable() {}

    public static int ad = 2131232115;

    public static int ae = 2131232118;

    public static int af = 2131232119;

    public static int ag = 2131232120;

    public static int ai = 2131232121;

    public static int al = 2131232122;

    public static int am = 2131232167;

    public static int ao = 2131232168;

    public static int ar = 2131232253;

    public static int as_ = 2131232254;

    public static int at = 2131232255;

    public static int au = 2131232256;

    public static int aw = 2131232259;

    public static int ax = 2131232260;

    public static int az = 2131232261;

    public static int ba = 2131232262;

    public static int back = 2131232263;

    public static int bb = 2131232264;

    public static int bd = 2131232265;

    public static int be = 2131232266;

    public static int bf = 2131232267;

    public static int bg = 2131232268;

    public static int bh = 2131232274;

    public static int bi = 2131232275;

    public static int bj = 2131232345;

    public static int bl = 2131232346;

    public static int bm = 2131232347;

    public static int bn = 2131232348;

    public static int bo = 2131232349;

    public static int br = 2131232350;

    public static int bs = 2131232351;

    public static int bt = 2131232352;

    public static int bv = 2131232362;

    public static int bw = 2131232363;

    public static int by = 2131232364;

    public static int bz = 2131232365;

    public static int ca = 2131232366;

    public static int cc = 2131232367;

    public static int cd = 2131232368;

    public static int cf = 2131232369;

    public static int cg = 2131232370;

    public static int ch = 2131232371;

    public static int ci = 2131232372;

    public static int ck = 2131232377;

    public static int cl = 2131232378;

    public static int close = 2131232379;

    public static int cm = 2131232381;

    public static int cn = 2131232382;

    public static int co = 2131232383;

    public static int cr = 2131232405;

    public static int cu = 2131232406;

    public static int cv = 2131232407;

    public static int cw = 2131232408;

    public static int cx = 2131232409;

    public static int cy = 2131232410;

    public static int cz = 2131232411;

    public static int de = 2131232412;

    public static int dj = 2131232419;

    public static int dk = 2131232420;

    public static int dm = 2131232421;

    public static int do_ = 2131232422;

    public static int done = 2131232423;

    public static int dz = 2131232424;

    public static int ec = 2131232425;

    public static int ee = 2131232426;

    public static int eg = 2131232427;

    public static int er = 2131232428;

    public static int es = 2131232429;

    public static int et = 2131232430;

    public static int eu = 2131232431;

    public static int fi = 2131232488;

    public static int fill_star_ic = 2131232489;

    public static int fj = 2131232490;

    public static int fk = 2131232491;

    public static int fm = 2131232492;

    public static int fo = 2131232493;

    public static int fr = 2131232494;

    public static int full_star_ic = 2131232495;

    public static int ga = 2131232500;

    public static int gb = 2131232501;

    public static int gb_eng = 2131232502;

    public static int gb_nir = 2131232503;

    public static int gb_sct = 2131232504;

    public static int gb_wls = 2131232505;

    public static int gb_zet = 2131232506;

    public static int gd = 2131232507;

    public static int ge = 2131232508;

    public static int gf = 2131232509;

    public static int gg = 2131232510;

    public static int gh = 2131232511;

    public static int gi = 2131232512;

    public static int gl = 2131232513;

    public static int gm = 2131232514;

    public static int gn = 2131232515;

    public static int gp = 2131232518;

    public static int gq = 2131232519;

    public static int gr = 2131232520;

    public static int gs = 2131232521;

    public static int gt = 2131232522;

    public static int gu = 2131232523;

    public static int gw = 2131232524;

    public static int gy = 2131232525;

    public static int hk = 2131232526;

    public static int hm = 2131232527;

    public static int hn = 2131232528;

    public static int hr = 2131232529;

    public static int ht = 2131232530;

    public static int hu = 2131232531;

    public static int ic_launcher_foreground = 2131232576;

    public static int ic_settings = 2131232585;

    public static int id = 2131232587;

    public static int ie = 2131232588;

    public static int il = 2131232589;

    public static int im = 2131232590;

    public static int in_ = 2131232591;

    public static int io = 2131232593;

    public static int iq = 2131232594;

    public static int ir = 2131232595;

    public static int is_ = 2131232596;

    public static int it = 2131232597;

    public static int je = 2131232598;

    public static int jm = 2131232599;

    public static int jo = 2131232600;

    public static int jp = 2131232601;

    public static int ke = 2131232602;

    public static int kg = 2131232603;

    public static int kh = 2131232604;

    public static int ki = 2131232605;

    public static int km = 2131232606;

    public static int kn = 2131232607;

    public static int kp = 2131232608;

    public static int kr = 2131232609;

    public static int kw = 2131232610;

    public static int ky = 2131232611;

    public static int kz = 2131232612;

    public static int la = 2131232613;

    public static int lb = 2131232614;

    public static int lc = 2131232615;

    public static int li = 2131232616;

    public static int lk = 2131232617;

    public static int lr = 2131232618;

    public static int ls = 2131232619;

    public static int lt = 2131232620;

    public static int lu = 2131232621;

    public static int lv = 2131232622;

    public static int ly = 2131232623;

    public static int ma = 2131232635;

    public static int map = 2131232636;

    public static int mc = 2131232752;

    public static int md = 2131232753;

    public static int me = 2131232754;

    public static int mf = 2131232755;

    public static int mg = 2131232756;

    public static int mh = 2131232757;

    public static int mk = 2131232758;

    public static int ml = 2131232759;

    public static int mm = 2131232760;

    public static int mn = 2131232761;

    public static int mo = 2131232762;

    public static int mp = 2131232763;

    public static int mq = 2131232764;

    public static int mr = 2131232765;

    public static int ms = 2131232767;

    public static int mt = 2131232768;

    public static int mu = 2131232806;

    public static int mv = 2131232807;

    public static int mw = 2131232808;

    public static int mx = 2131232809;

    public static int my = 2131232810;

    public static int mz = 2131232811;

    public static int na = 2131232812;

    public static int nc = 2131232814;

    public static int ne = 2131232815;

    public static int nf = 2131232816;

    public static int ng = 2131232817;

    public static int ni = 2131232818;

    public static int nl = 2131232819;

    public static int no = 2131232820;

    public static int notification = 2131232821;

    public static int notification_main = 2131232830;

    public static int np = 2131232836;

    public static int nr = 2131232837;

    public static int nu = 2131232838;

    public static int nz = 2131232839;

    public static int om = 2131232840;

    public static int pa = 2131232845;

    public static int pe = 2131232846;

    public static int pf = 2131232847;

    public static int pg = 2131232848;

    public static int ph = 2131232849;

    public static int pk = 2131232850;

    public static int pl = 2131232851;

    public static int pm = 2131232852;

    public static int pn = 2131232853;

    public static int power = 2131232855;

    public static int pr = 2131232856;

    public static int privacy = 2131232858;

    public static int ps = 2131232859;

    public static int pt = 2131232860;

    public static int pw = 2131232861;

    public static int py = 2131232862;

    public static int qa = 2131232863;

    public static int ratingbar_full = 2131232864;

    public static int re = 2131232865;

    public static int ro = 2131232866;

    public static int rs = 2131232867;

    public static int ru = 2131232868;

    public static int rw = 2131232869;

    public static int sa = 2131232870;

    public static int sb = 2131232871;

    public static int sc = 2131232872;

    public static int sd = 2131232873;

    public static int se = 2131232874;

    public static int sg = 2131232875;

    public static int sh = 2131232876;

    public static int si = 2131232877;

    public static int sj = 2131232878;

    public static int sk = 2131232879;

    public static int sl = 2131232880;

    public static int sm = 2131232881;

    public static int sn = 2131232882;

    public static int so = 2131232883;

    public static int speed = 2131232884;

    public static int sr = 2131232885;

    public static int ss = 2131232886;

    public static int st = 2131232887;

    public static int star_ic = 2131232888;

    public static int sv = 2131232889;

    public static int sx = 2131232890;

    public static int sy = 2131232891;

    public static int sz = 2131232892;

    public static int tc = 2131232893;

    public static int td = 2131232894;

    public static int tf = 2131232896;

    public static int tg = 2131232897;

    public static int th = 2131232898;

    public static int tj = 2131232900;

    public static int tk = 2131232901;

    public static int tl = 2131232902;

    public static int tm = 2131232903;

    public static int tn = 2131232904;

    public static int to = 2131232905;

    public static int tr = 2131232908;

    public static int tt = 2131232909;

    public static int tv = 2131233103;

    public static int tw = 2131233104;

    public static int tz = 2131233105;

    public static int ua = 2131233106;

    public static int ug = 2131233107;

    public static int um = 2131233108;

    public static int us = 2131233109;

    public static int uy = 2131233110;

    public static int uz = 2131233111;

    public static int va = 2131233112;

    public static int vc = 2131233113;

    public static int ve = 2131233114;

    public static int vg = 2131233115;

    public static int vi = 2131233116;

    public static int vn = 2131233117;

    public static int vu = 2131233118;

    public static int wave1 = 2131233119;

    public static int wave2 = 2131233120;

    public static int wf = 2131233121;

    public static int ws = 2131233123;

    public static int ye = 2131233124;

    public static int yt = 2131233125;

    public static int za = 2131233126;

    public static int zm = 2131233127;

    public static int zw = 2131233128;
  }

  public static final class id {
    private id() {}

    public static int adSheet = 2131361890;

    public static int anime_connected = 2131361950;

    public static int anime_connecting = 2131361951;

    public static int anime_not_connected = 2131361952;

    public static int app_bar_layout = 2131361955;

    public static int bottomSheetDragHandleView = 2131362023;

    public static int bottomSheetDragHandleView2 = 2131362024;

    public static int btnAcceptRules = 2131362035;

    public static int btnBoostConnection = 2131362036;

    public static int btnClose = 2131362037;

    public static int btnConnect = 2131362038;

    public static int btn_not_now = 2131362045;

    public static int btn_ok = 2131362046;

    public static int btn_rate = 2131362047;

    public static int btn_try_again = 2131362051;

    public static int btn_update = 2131362052;

    public static int button_connect = 2131362056;

    public static int cardBoostConnection = 2131362061;

    public static int card_ad = 2131362062;

    public static int card_server_flag = 2131362063;

    public static int constraintLayout = 2131362094;

    public static int done_anim = 2131362134;

    public static int imageMap = 2131362323;

    public static int imageView = 2131362324;

    public static int infoLayout = 2131362330;

    public static int layoutConnection = 2131362412;

    public static int linServerInfo = 2131362425;

    public static int lin_image = 2131362426;

    public static int lin_status_bar = 2131362427;

    public static int linearLayout = 2131362432;

    public static int lottieAnimationView2 = 2131362444;

    public static int main = 2131362448;

    public static int materialCardView = 2131362453;

    public static int materialCardView2 = 2131362454;

    public static int materialCardView3 = 2131362455;

    public static int materialCardView4 = 2131362456;

    public static int materialCardView46 = 2131362457;

    public static int materialCardView49 = 2131362458;

    public static int menu_privacy = 2131362608;

    public static int my_layout = 2131362651;

    public static int progress = 2131362753;

    public static int progress_ad = 2131362756;

    public static int ratingBar = 2131362764;

    public static int serverFlag = 2131362824;

    public static int shimmerFrameLayout = 2131362827;

    public static int textConnectionTime = 2131362914;

    public static int textMoreInfo = 2131362916;

    public static int textServerLocationName = 2131362917;

    public static int textSts = 2131362921;

    public static int textView = 2131362923;

    public static int textView2 = 2131362924;

    public static int textView3 = 2131362925;

    public static int textView4 = 2131362926;

    public static int textView5 = 2131362927;

    public static int text_connection = 2131362928;

    public static int text_connection_sheet = 2131362929;

    public static int text_percentage = 2131362936;

    public static int text_title = 2131362941;

    public static int text_view_message = 2131362942;

    public static int text_view_timer = 2131362943;

    public static int text_view_title = 2131362944;

    public static int toolbar = 2131362959;

    public static int wave1 = 2131363023;

    public static int wave2 = 2131363024;

    public static int webView = 2131363025;
  }

  public static final class layout {
    private layout() {}

    public static int a_i = 2131558400;

    public static int a_m = 2131558401;

    public static int a_p = 2131558402;

    public static int a_vp = 2131558403;

    public static int a_w = 2131558404;

    public static int ad_sheet = 2131558434;

    public static int privacy_dialog = 2131558715;

    public static int rate_dialog = 2131558717;

    public static int reward_sheet = 2131558718;

    public static int update = 2131558726;

    public static int update_ui = 2131558727;
  }

  public static final class menu {
    private menu() {}

    public static int menu = 2131689474;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131755009;

    public static int ic_launcher_foreground = 2131755010;

    public static int ic_launcher_round = 2131755011;
  }

  public static final class raw {
    private raw() {}

    public static int connected = 2131886083;

    public static int connecting = 2131886084;

    public static int done = 2131886085;

    public static int not_connected = 2131886089;

    public static int update = 2131886093;
  }

  public static final class string {
    private string() {}

    public static int acceptRules = 2131951644;

    public static int app_name = 2131951702;

    public static int attention = 2131951716;

    public static int auto_location = 2131951718;

    public static int busy = 2131951755;

    public static int cancel = 2131951766;

    public static int check_for_new_version = 2131951770;

    public static int clickToConnectToSufi = 2131951772;

    public static int click_to_connect = 2131951773;

    public static int click_to_connect_vip = 2131951774;

    public static int click_to_disconnect = 2131951775;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951777;

    public static int confirm_disconnect = 2131951796;

    public static int connect = 2131951797;

    public static int connectToSufi = 2131951798;

    public static int connect_to_a_vip_server = 2131951799;

    public static int connect_to_vip_server = 2131951800;

    public static int connected = 2131951801;

    public static int connected_to = 2131951802;

    public static int connected_to_a_vip_server = 2131951803;

    public static int connected_to_slow_server = 2131951804;

    public static int connecting = 2131951805;

    public static int connectingToSelectedServer = 2131951806;

    public static int connecting_toast = 2131951807;

    public static int connection_error_try_again = 2131951808;

    public static int connection_test_available = 2131951809;

    public static int connection_test_error = 2131951810;

    public static int connection_test_error_status_code = 2131951811;

    public static int disconnect = 2131951816;

    public static int disconnecting = 2131951817;

    public static int disconnecting_toast = 2131951818;

    public static int disrupt_the_vpn_connection = 2131951819;

    public static int disrupt_the_vpn_disconnection = 2131951820;

    public static int do_you_want_to_disconnect_svpn = 2131951821;

    public static int enjoying_s = 2131951839;

    public static int extracting = 2131951853;

    public static int finalizing = 2131951953;

    public static int gcm_defaultSenderId = 2131951954;

    public static int googlePlayLink = 2131951955;

    public static int google_api_key = 2131951956;

    public static int google_app_id = 2131951957;

    public static int google_crash_reporting_api_key = 2131951958;

    public static int google_storage_bucket = 2131951959;

    public static int importing_servers = 2131951990;

    public static int loading = 2131951994;

    public static int morePolicy = 2131952063;

    public static int new_update = 2131952133;

    public static int notConnected = 2131952134;

    public static int not_now = 2131952135;

    public static int ok = 2131952147;

    public static int optimization_done = 2131952148;

    public static int optimization_done_dis = 2131952149;

    public static int optimization_done_vip = 2131952150;

    public static int pleaseWaitUntilImproving = 2131952156;

    public static int please_wait_a_moment_the_vpn_is = 2131952157;

    public static int please_wait_until_the_servers_are_imported = 2131952158;

    public static int please_watch_the_video_till_the_end = 2131952159;

    public static int privacyNote = 2131952161;

    public static int privacyPolicy = 2131952162;

    public static int project_id = 2131952163;

    public static int quit = 2131952164;

    public static int quitAppMessage = 2131952165;

    public static int retry_dialog_message = 2131952166;

    public static int see_short_ad = 2131952178;

    public static int select_the_right_server = 2131952179;

    public static int selectingBestServer = 2131952180;

    public static int server = 2131952181;

    public static int set_up_your_vpn = 2131952182;

    public static int share = 2131952183;

    public static int speed_up = 2131952192;

    public static int status = 2131952193;

    public static int stop = 2131952195;

    public static int tap_a_star_ = 2131952197;

    public static int telegram = 2131952198;

    public static int termOfService = 2131952199;

    public static int toast_decoding_failed = 2131952201;

    public static int toast_incorrect_protocol = 2131952202;

    public static int toast_none_data = 2131952203;

    public static int try_again = 2131952204;

    public static int update = 2131952357;

    public static int updateMessage = 2131952358;

    public static int updateMessage2 = 2131952359;

    public static int update_servers = 2131952360;

    public static int wait_a_moment = 2131952363;

    public static int wait_finding_dedicated_server = 2131952364;

    public static int weak = 2131952366;

    public static int write_a_review = 2131952368;

    public static int youConnected = 2131952369;

    public static int you_can_watch_a_short_ad_to_connect_to_a_vip_server = 2131952370;

    public static int your_device_will_ask_permission = 2131952371;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2132017197;

    public static int AppTheme_Splash = 2132017198;

    public static int MaterialAlertDialog_App = 2132017508;

    public static int ModalBottomSheetDialog = 2132017529;

    public static int RatingBar = 2132017578;

    public static int ShapeAppearance_App_LargeComponent = 2132017596;

    public static int ShapeAppearance_App_MediumComponent = 2132017597;

    public static int ThemeOverlay_App_BottomSheetDialog = 2132017921;

    public static int ThemeOverlay_App_MaterialAlertDialog = 2132017922;

    public static int ToolbarTitleSize = 2132018037;

    public static int roundedView = 2132018479;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132148224;

    public static int data_extraction_rules = 2132148225;
  }
}
