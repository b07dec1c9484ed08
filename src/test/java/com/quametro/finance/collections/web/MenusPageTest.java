/*
 * Starts a web application server for "menus", stores one skill proficiency level and one annuity
 * frequency through the finance persistence manager, then loads /menus.jsf with an HtmlUnit
 * client. It checks that each select menu's first option shows the stored name as its text and the
 * stored ID as its value.
 */
package com.quametro.finance.collections.web;

import static org.junit.Assert.assertEquals;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.pelbevo.hrms.cv.entities.SkillProficiencyLevelEntity;
import com.pelbevo.insure.underwriting.dataobjects.AnnuityFrequencyType;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenusPageTest {

    /**
     * Set by the class-level start hook and stopped by the stop hook, so every test in this class
     * uses one server.
     */
    private static WebAppServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new WebAppServer("menus");
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        SkillProficiencyLevelEntity level = new SkillProficiencyLevelEntity();
        level.setProficiencyLevelID(1);
        level.setProficiencyLevel("Expert");
        // Rows are saved once per class, before any test runs, so the page test needs no seeding
        // of its own.
        dataServer.saveData(level);
        AnnuityFrequencyType frequency = new AnnuityFrequencyType();
        frequency.setFrequencyTypeID(3);
        frequency.setFrequencyTypeName("Monthly");
        dataServer.saveData(frequency);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void bothMenusListTheirStoredRows() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            HtmlPage page = client.getPage(server.url("/menus.jsf"));
            HtmlSelect skill = page.getHtmlElementById("menus:skillProficiency");
            // The test expects the seeded row at index 0, so any placeholder option rendered ahead
            // of it would fail this assertion.
            assertEquals("Expert", skill.getOption(0).getText());
            // The value attribute carries the numeric ID as text, "1" here, matching
            // setProficiencyLevelID(1).
            assertEquals("1", skill.getOption(0).getValueAttribute());
            HtmlSelect frequency = page.getHtmlElementById("menus:annuityFrequency");
            assertEquals("Monthly", frequency.getOption(0).getText());
            assertEquals("3", frequency.getOption(0).getValueAttribute());
        }
    }
}
