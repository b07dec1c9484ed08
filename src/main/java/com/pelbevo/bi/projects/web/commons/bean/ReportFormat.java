package com.pelbevo.bi.projects.web.commons.bean;

/**
 * Output formats of the report renderer.
 */
public enum ReportFormat {
    PDF
}
