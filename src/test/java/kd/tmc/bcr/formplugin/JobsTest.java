/*
 * Drives the form plug-ins end to end through Host. Each test reads example/data.json, sends text
 * commands such as open, list, select, set, click, f7 and op, and compares the lines Host appends
 * to shown. run returns only the lines produced by its own commands, so earlier output never
 * affects an assertion. The helpers counts, months and rates rebuild the home card's and chart's
 * expected values from the stored bcr_robotscheme_log records relative to today. One test starts a
 * separate JVM under faketime to fix the clock.
 */
package kd.tmc.bcr.formplugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;

import standin.Host;

/**
 * The jobs, run from the console host on the example data.
 */
public class JobsTest {

    /**
     * Host.load reads the example data before every test.
     */
    @Before
    public void load() throws Exception {
        Host.load("example/data.json");
    }

    // the lines the commands show
    private static List<String> run(String... commands) {
        // The size is remembered first so only lines appended by these commands are sliced out.
        // The copy matters because a subList view of shown becomes unusable once shown grows
        // again.
        int from = Host.shown.size();
        for (String command : commands) {
            Host.exec(command);
        }
        return new ArrayList<>(Host.shown.subList(from, Host.shown.size()));
    }

    private static AbstractFormDataModel model() {
        // The view on top of Host.views is the form the latest commands act on, for example a
        // modal over its parent list.
        return Host.views.peek().model;
    }

    private static List<Map<String, Object>> logs() {
        return Host.store.records("bcr_robotscheme_log");
    }

    private static Date date(LocalDate day) {
        // Midnight of the given day in the system zone, matching how createtime values are
        // compared in counts.
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @Test
    public void enablePluginSetsStatusWithoutMarkingTheRecordChanged() {
        // Record 1 must show status A while getDataChanged stays false.
        run("open bcr_robotscheme 1");
        assertEquals("A", model().getValue("status"));
        assertFalse(model().getDataChanged());
    }

    @Test
    public void newSchemeTakesTheUsersMainOrg() {
        // A new scheme's org is expected to be the record with pk 100 taken from the user's data.
        run("open bcr_robotscheme");
        assertEquals(100L, ((DynamicObject) model().getValue("org")).getPkValue());
    }

    @Test
    public void schemeExecutionRunsEachSelectedSchemeOverTheDates() {
        // With nothing selected, the execute item only shows a tip and opens no form.
        assertEquals(asList("bcr_robotscheme: filters {}", "bcr_robotscheme: tip 请选择要执行的数据。"),
                run("list bcr_robotscheme", "item tblexecute"));
        // Setting only the start date and confirming keeps the parameter form open with an error,
        // which the check on Host.views confirms.
        assertEquals(asList("bcr_robotscheme: showForm bcr_process_params Modal", "bcr_process_params: error 请设置时间。"),
                run("select 1 2", "item tblexecute", "set startdate 2026-12-01", "click btnok"));
        assertEquals("bcr_process_params", Host.views.peek().formId);
        // Once both dates are set, returnData carries them as yyyy-MM-dd HH:mm:ss and the modal
        // closes. Then one execute operation runs per selected pk, in selection order, with the
        // dates as yyyy-MM-dd.
        assertEquals(asList("bcr_process_params: returnData {\"enddate\":\"2026-12-10 00:00:00\",\"startdate\":\"2026-12-01 00:00:00\"}",
                "bcr_process_params: close",
                "bcr_robotscheme: operate execute [1] {\"startdate\":\"2026-12-01\",\"enddate\":\"2026-12-10\"}",
                "bcr_robotscheme: operate execute [2] {\"startdate\":\"2026-12-01\",\"enddate\":\"2026-12-10\"}"),
                run("set enddate 2026-12-10", "click btnok"));
        // a failed operation shows its message
        assertEquals("bcr_robotscheme: error bcr_robotscheme 9 is not stored",
                run("select 9", "item tblexecute", "set startdate 2026-12-01", "set enddate 2026-12-01", "click btnok").get(4));
    }

    @Test
    public void uShieldAccountPickerNeedsOrgAndBank() {
        // The account picker first demands an org, then a bank category. With both set, it filters
        // open, normal bank accounts by bank category 2 and org 100, and asks to clear the core
        // filter.
        assertEquals(asList("bcr_bankudset: tip 请选择组织。", "bcr_bankudset: tip 请选择银行类别。",
                "bcr_bankudset: f7 am_accountbank [acctstatus = normal and bank.bank_cate.id = 2 and isopenbank = 1 and org.id = 100] {\"isclearcorefilter\":true}"),
                run("open bcr_bankudset", "f7 acctbank", "set org 100", "f7 acctbank", "set bank 2", "f7 acctbank"));
    }

    @Test
    public void processPickerReturnsTheChosenProcessAndClearsTheClient() {
        // A client and clientid are set first so the test can prove that choosing a process clears
        // them.
        run("open bcr_robotscheme", "set client old", "set clientid r9");
        List<String> shown = run("click procname");
        assertEquals("bcr_robotscheme: showForm bcr_process Modal", shown.get(0));
        // The process list carries id, code, name and version of each process. p1 and p2 are
        // listed but p3 is not.
        assertTrue(shown.get(1).contains("\"procid\":\"p1\",\"proccode\":\"P001\",\"procname\":\"工行回单下载\",\"procver\":\"1.2\""));
        assertTrue(shown.get(1).contains("\"procid\":\"p2\"") && !shown.get(1).contains("\"procid\":\"p3\""));
        assertEquals(asList("bcr_process: tip 请选择一条RPA流程数据。"), run("op ok"));
        // In this picker select counts rows from 0. Row 0 is p1 (see the client test) and row 1 is
        // p2, whose name and code land on the scheme.
        run("select 1", "op ok");
        assertEquals(asList("建行余额查询", "P002", "p2", null, null), Stream.of("procname", "proccode", "procid", "client", "clientid")
                .map(model()::getValue).collect(Collectors.toList()));
    }

    @Test
    public void clientPickerListsTheRobotsOfTheProcess() {
        // Without a process, the client picker refuses to open. Once p1 is chosen, the procid is
        // passed to the client form.
        assertEquals(asList("bcr_robotscheme: tip 请选择RPA流程。"), run("open bcr_robotscheme", "click client"));
        run("click procname", "select 0", "op ok");
        List<String> shown = run("click client");
        assertEquals("bcr_robotscheme: showForm bcr_client Modal {\"procid\":\"p1\"}", shown.get(0));
        assertTrue(shown.get(1).contains("\"clientid\":\"r2\",\"agentno\":\"A002\",\"agentalias\":\"财务机器人2\""));
        assertTrue(shown.get(1).contains("\"clientid\":\"r1\"") && !shown.get(1).contains("\"clientid\":\"r3\""));
        assertEquals(asList("bcr_client: tip 请选择一条RPA客户端数据。"), run("op ok"));
        // Row 1 of the client list is r2, whose alias fills client and whose id fills clientid.
        run("select 1", "op ok");
        assertEquals(asList("财务机器人2", "r2"), asList(model().getValue("client"), model().getValue("clientid")));
    }

    @Test
    public void executionLogOpensTheTaskLog() {
        run("list bcr_robotscheme_log");
        // Log 1 opens its task's log address. Logs 5 and 4 both fail to open but show the same
        // text differently, one as a tip and one as an error.
        assertEquals(asList("bcr_robotscheme_log: openUrl https://rpa.example.com/tasks/T1001/log"), run("select 1", "op viewloginfo"));
        assertEquals(asList("bcr_robotscheme_log: tip 无法查看。"), run("select 5", "op viewloginfo"));
        assertEquals(asList("bcr_robotscheme_log: error 无法查看。"), run("select 4", "op viewloginfo"));
        // Both syncstatus and reexecute end by invoking refresh on the list.
        assertEquals(asList("bcr_robotscheme_log: invokeOperation refresh", "bcr_robotscheme_log: invokeOperation refresh"),
                run("op syncstatus", "op reexecute"));
    }

    @Test
    public void schemeAccountPickerTakesTheUShieldsAccounts() {
        // Without a U-shield the account picker asks for one first. U-shield 1 limits accounts to
        // ids 201 and 202, while U-shield 2 adds no id limit.
        assertEquals(asList("bcr_robotscheme: tip 请先选择网银登录信息。", "bcr_robotscheme: f7 am_accountbank [enable = 1 and id in [201, 202]]",
                "bcr_robotscheme: f7 am_accountbank [enable = 1]"),
                run("open bcr_robotscheme", "f7 acctbank", "set ushield 1", "f7 acctbank", "set ushield 2", "f7 acctbank"));
    }

    // the card's labels for the logs created in [from, to]
    private static List<String> counts(Date from, Date to) {
        // Both ends are inclusive through !before and !after. The labels come in the fixed order
        // failed, success, running, pending, each with the number of matching logs.
        return Stream.of("failed", "success", "running", "pending").map(s -> "bcr_home_card: label " + s + "count "
                + logs().stream().filter(r -> s.equals(r.get("exestatus")) && !((Date) r.get("createtime")).before(from)
                && !((Date) r.get("createtime")).after(to)).count()).collect(Collectors.toList());
    }

    @Test
    public void homeCardCountsTheLogsOfTheWindow() {
        assertEquals(asList("bcr_home_card: visible customdate false", "bcr_home_card: label failedcount 2", "bcr_home_card: label successcount 2",
                "bcr_home_card: label runningcount 1", "bcr_home_card: label pendingcount 0"), run("open bcr_home_card"));
        List<String> shown = run("set execdaterange thismonth");
        assertEquals(counts(date(LocalDate.now().withDayOfMonth(1)), new Date()), shown.subList(1, 5));
        assertEquals(asList("bcr_home_card: visible customdate true"), run("set execdaterange custom"));
        // Switching to custom shows the date fields and leaves the start date empty.
        assertEquals(null, model().getValue("execstartdate"));
        LocalDate day = LocalDate.now().minusDays(6);
        // The custom window runs from six days ago at midnight to 23:59:59 four days later. Its
        // counts appear only after btn_refresh is clicked.
        assertEquals(asList("bcr_home_card: label failedcount 1", "bcr_home_card: label successcount 2", "bcr_home_card: label runningcount 0",
                "bcr_home_card: label pendingcount 1"),
                run("set execstartdate " + day, "set execenddate " + day.plusDays(4) + " 23:59:59", "click btn_refresh"));
    }

    @Test
    public void homeCardOpensTheLogListFilteredToItsStatusAndWindow() {
        run("open bcr_home_card");
        // Each pair is a preset and the createtime value expected in the log list's filter when
        // the card opens the list for that preset.
        String[][] presets = {{"today", "13"}, {"thisweek", "10"}, {"thismonth", "63"}, {"threemonth", "24"}};
        for (String[] preset : presets) {
            run("set execdaterange " + preset[0]);
            List<String> shown = run("click failedcount");
            // The failed count opens the log list in a new main tab, passing a createtime object
            // to it.
            assertTrue(shown.get(0).startsWith("bcr_home_card: showForm bcr_robotscheme_log MainNewTabPage {\"createtime\":{"));
            assertEquals("bcr_robotscheme_log: filters {\"exestatus\":\"failed\",\"createtime\":\"" + preset[1] + "\"}", shown.get(1));
            run("close");
        }
        run("open bcr_home_card", "set execdaterange custom", "set execstartdate 2026-12-01", "set execenddate 2026-12-12 23:59:59");
        // A custom range reaches the list as an explicit [start, end] pair of formatted times.
        assertEquals("bcr_robotscheme_log: filters {\"exestatus\":\"pending\",\"createtime\":[\"2026-12-01 00:00:00\",\"2026-12-12 23:59:59\"]}",
                run("click pendingcount").get(1));
        // A list opened directly gets no filter, so the card's filters apply only to lists the
        // card opens.
        assertEquals(asList("bcr_robotscheme_log: filters {}"), run("list bcr_robotscheme_log"));
    }

    // the chart's months, and a bank's success rate in each of them
    private static List<YearMonth> months() {
        // On the 1st the chart ends at the previous month, otherwise at the current one. On
        // 2026-12-01 the months are 2025-12 to 2026-11, and on 2026-12-15 they are 2026-01 to
        // 2026-12.
        YearMonth last = LocalDate.now().getDayOfMonth() == 1 ? YearMonth.now().minusMonths(1) : YearMonth.now();
        return Stream.iterate(last.minusMonths(11), m -> m.plusMonths(1)).limit(12).collect(Collectors.toList());
    }

    private static String rates(long bank) {
        List<BigDecimal> rates = new ArrayList<>();
        for (YearMonth month : months()) {
            List<Object> statuses = logs().stream().filter(r -> ((Number) r.get("bank")).longValue() == bank
                    && YearMonth.from(((Date) r.get("createtime")).toInstant().atZone(ZoneId.systemDefault())).equals(month)
                    && asList("success", "failed").contains(r.get("exestatus"))).map(r -> r.get("exestatus")).collect(Collectors.toList());
            long success = statuses.stream().filter("success"::equals).count();
            // Only success and failed logs count. Two successes out of three give 0.6667 after
            // half-up rounding to four places, and 66.67 after moving the point. A month with
            // neither gives 0.
            rates.add(statuses.isEmpty() ? BigDecimal.ZERO : BigDecimal.valueOf(success)
                    .divide(BigDecimal.valueOf(statuses.size()), 4, BigDecimal.ROUND_HALF_UP).movePointRight(2));
        }
        return JSON.toJSONString(rates);
    }

    @Test
    public void homeChartDrawsEachBanksMonthlySuccessRate() {
        List<String> expected = asList("bcr_home_chart: chart pointlinechartap categories " + JSON.toJSONString(months().stream()
                .map(YearMonth::toString).collect(Collectors.toList())), "bcr_home_chart: series 0 工商银行 #ff96ad " + rates(1),
                "bcr_home_chart: series 1 建设银行 #fb2323 " + rates(2));
        // Opening the chart and clicking btn_refresh draw the same categories and series lines.
        // Each series line gives its index, bank name, colour and twelve monthly rates.
        assertEquals(expected, run("open bcr_home_chart"));
        assertEquals(expected, run("click btn_refresh"));
        // With no home settings record, only the categories line is drawn and no series follow it.
        Host.store.records("bcr_homeset").clear();
        assertEquals(expected.subList(0, 1), run("open bcr_home_chart"));
    }

    @Test
    public void homeChartMonthsEndAtTheCurrentMonthOnTheLastOfJanuary() throws Exception {
        Path script = Files.createTempFile("chart", ".txt");
        Files.write(script, "open bcr_home_chart\n".getBytes(StandardCharsets.UTF_8));
        // Host's main method runs in a child JVM under faketime at 2027-01-31, the last day of a
        // month and not the 1st. This makes the window end at 2027-01 and start at 2026-02.
        ProcessBuilder builder = new ProcessBuilder("faketime", "2027-01-31 10:00:00", Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Host", "example/data.json", script.toString()).redirectErrorStream(true);
        // The FAKETIME_DONT_FAKE_MONOTONIC setting leaves the monotonic clock real, so only the
        // wall clock is faked.
        builder.environment().put("FAKETIME_DONT_FAKE_MONOTONIC", "1");
        Process process = builder.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is read to the end before waitFor, so a full pipe cannot stall the child.
        // redirectErrorStream puts stderr into the same text, which is then used as the assertion
        // message.
        try (InputStream in = process.getInputStream()) {
            for (int b; (b = in.read()) != -1; ) {
                out.write(b);
            }
        }
        process.waitFor();
        String shown = out.toString("UTF-8");
        assertTrue(shown, shown.contains("categories [\"2026-02\",\"2026-03\",\"2026-04\",\"2026-05\",\"2026-06\",\"2026-07\",\"2026-08\","
                + "\"2026-09\",\"2026-10\",\"2026-11\",\"2026-12\",\"2027-01\"]"));
    }

    @Test
    public void homeSettingsChooseUpToNineBanksOfTheLogs() {
        run("open bcr_home_chart");
        // choosebank opens settings record 1, and its bank picker offers only banks 1, 2 and 3.
        assertEquals(asList("bcr_home_chart: showForm bcr_homeset Modal pk 1", "bcr_homeset: f7 bd_bankcgsetting [id in [1, 2, 3]]"),
                run("op choosebank", "f7 bank"));
        // Ten banks are rejected with a tip, and the stored selection stays [1, 2].
        assertEquals(asList("bcr_homeset: tip 请重新选择，最多可选择9种银行类别。"), run("set bank 1,2,3,4,5,6,7,8,9,10", "op save"));
        assertEquals(asList(1L, 2L), Host.store.records("bcr_homeset").get(0).get("bank"));
        List<String> shown = run("set bank 1,3", "op save", "close");
        assertEquals(asList("bcr_homeset: saved 1", "bcr_homeset: close"), shown.subList(0, 2));
        // After saving banks 1 and 3 and closing, the chart redraws with 招商银行 as series 1. It
        // shows five lines in all.
        assertTrue(shown.get(4).startsWith("bcr_home_chart: series 1 招商银行 #fb2323 ") && shown.size() == 5);
        Host.store.records("bcr_homeset").clear();
        // Without a settings record, choosebank opens the form with no pk, and saving creates
        // record 1.
        assertEquals(asList("bcr_home_chart: showForm bcr_homeset Modal", "bcr_homeset: saved 1"),
                run("open bcr_home_chart", "op choosebank", "set bank 3", "op save").subList(1, 3));
    }
}
