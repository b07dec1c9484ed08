/*
 * STAND-IN for the report renderer behind /DynamoServlet, which is not part of this code. It
 * renders no report: it answers with a plain page naming the template and every parameter it was
 * given, so the receipt print link can be followed and checked.
 */
package com.pelbevo.bi.projects.web.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/DynamoServlet")
public class DynamoServlet extends HttpServlet {

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        resp.setContentType("text/html;charset=UTF-8");
        PrintWriter out = resp.getWriter();
        out.println("<html><head><title>Report stand-in</title></head><body>");
        out.println("<h1>Report stand-in</h1>");
        out.println("<p>Template: <span id=\"template\">" + escape(req.getParameter("Template")) + "</span></p><ul>");
        for (Map.Entry<String, String[]> param : req.getParameterMap().entrySet()) {
            out.println("<li>" + escape(param.getKey()) + " = " + escape(String.join(", ", param.getValue())) + "</li>");
        }
        out.println("</ul></body></html>");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
