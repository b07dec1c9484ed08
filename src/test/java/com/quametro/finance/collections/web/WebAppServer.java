/*
 * Starts the webapp from src/main/webapp in an embedded Jetty on a free port, with its persistence
 * pointed at a named in-memory H2 database in Oracle mode through a system property, and adds a
 * /test-call servlet. call puts the task in a static field and requests /test-call with the given
 * HtmlUnit client. The servlet then runs the task on the request thread, inside a FacesContext for
 * that client's session, and leaves the outcome in a second static field for call to read back.
 * stop shuts the server down and clears the property.
 */
package com.quametro.finance.collections.web;

import com.quametro.projects.eao.FinultimatePersistenceManager;

import java.io.IOException;
import java.util.concurrent.Callable;

import javax.faces.FactoryFinder;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;

/**
 * The real webapp in an embedded Jetty on its own in-memory database, with a test-only servlet
 * (/test-call) that runs a task inside a real FacesContext of the calling client's session.
 */
public class WebAppServer {

    /**
     * Written by call before the request and read by CallServlet. It is static because the nested
     * servlet class has no reference to a WebAppServer instance.
     */
    private static Callable<?> task;
    /**
     * Holds either the task's return value or the exception it threw, and call tells them apart
     * with instanceof.
     */
    private static Object result;

    /**
     * Port 0 binds to any free port, which is read back after start to build baseUrl.
     */
    private final Server server = new Server(0);
    private String baseUrl;

    public static class CallServlet extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            FacesContextFactory factory = (FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY);
            Lifecycle lifecycle = ((LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY))
                    .getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
            // Builds a FacesContext for this request and response, and JSF makes it the thread's
            // current instance, so the task can reach it through
            // FacesContext.getCurrentInstance().
            FacesContext context = factory.getFacesContext(getServletContext(), req, resp, lifecycle);
            try {
                result = task.call();
            } catch (Exception ex) {
                // The exception is stored rather than thrown, so the response still says "done"
                // and call rethrows it on the test's thread.
                result = ex;
            } finally {
                // Releasing the context clears it from the request thread, so it does not carry
                // over to the next request served on that thread.
                context.release();
            }
            resp.setContentType("text/plain");
            resp.getWriter().write("done");
        }
    }

    public WebAppServer(String databaseName) throws Exception {
        // Set before the webapp starts so its persistence manager sees this URL; DB_CLOSE_DELAY=-1
        // keeps the in-memory database alive between connections.
        System.setProperty(FinultimatePersistenceManager.DB_URL_PROPERTY,
                "jdbc:h2:mem:" + databaseName + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        webapp.setConfigurations(new Configuration[] { new AnnotationConfiguration(), new WebInfConfiguration(), new WebXmlConfiguration() });
        // Classes resolve from the test classpath first, so the webapp and the test share the same
        // loaded classes.
        webapp.setParentLoaderPriority(true);
        // Limits annotation scanning to the classes directory and the JSF, PrimeFaces, JSP and
        // Jasper jars.
        webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                ".*/classes/.*|.*javax.faces.*\\.jar$|.*primefaces.*\\.jar$|.*apache-jsp.*\\.jar$|.*jasper.*\\.jar$");
        webapp.addServlet(new ServletHolder(new CallServlet()), "/test-call");
        server.setHandler(webapp);
        server.start();
        // The connector's port is only known once the server has bound it, so this runs after
        // start.
        baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public String url(String path) {
        return baseUrl + path;
    }

    /** Runs the task in a FacesContext of the client's session and returns its result; rethrows its exception. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T call(WebClient client, Callable<T> work) throws Exception {
        task = work;
        Page page = client.getPage(url("/test-call"));
        // Any body other than "done" means the servlet did not run the task.
        if (!page.getWebResponse().getContentAsString().equals("done"))
            throw new IllegalStateException("test call failed");
        if (result instanceof Exception)
            throw (Exception) result;
        return (T) result;
    }

    public static WebClient newClient() {
        WebClient client = new WebClient();
        client.getOptions().setCssEnabled(false);
        client.getOptions().setJavaScriptEnabled(false);
        // A failing status makes getPage throw instead of returning an error page.
        client.getOptions().setThrowExceptionOnFailingStatusCode(true);
        return client;
    }

    public void stop() throws Exception {
        server.stop();
        // Clears the URL so later tests in the same JVM do not pick up this database.
        System.clearProperty(FinultimatePersistenceManager.DB_URL_PROPERTY);
    }
}
