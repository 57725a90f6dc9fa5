package com.valmetra.consult.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in replacement of the app's REST backend, for tests and the start (not the real server).
 * Runs in-process on 127.0.0.1 with a free port; its state is loaded fresh from seed.json (on the
 * class path) at every start. Route groups register themselves on the Router in start().
 */
public final class Backend {

    private static HttpServer server;
    private static Store store;

    private Backend() {
    }

    /** Starts the backend and returns its base URL "http://127.0.0.1:PORT/". */
    public static synchronized String start() throws IOException {
        stop();
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String baseUrl = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
        store = new Store(readSeed().replace("{base}", baseUrl), baseUrl);
        Router router = new Router();
        AccountRoutes.register(router, store);
        ReferenceRoutes.register(router, store);
        BookingRoutes.register(router, store);
        EPrescriptionRoutes.register(router, store);
        ScheduleRoutes.register(router, store);
        AppointmentRoutes.register(router, store);
        OnDemandRoutes.register(router, store);
        InstantRoutes.register(router, store);
        VideoRoutes.register(router, store);
        PrescriptionRoutes.register(router, store);
        FamilyRoutes.register(router, store);
        HealthRoutes.register(router, store);
        PharmacyRoutes.register(router, store);
        ProfileRoutes.register(router, store);
        NotificationRoutes.register(router, store);
        MailRoutes.register(router, store);
        FileRoutes.register(router, store);
        AvailabilityRoutes.register(router, store);
        PracticeRoutes.register(router, store);
        httpServer.createContext("/", router);
        httpServer.start();
        server = httpServer;
        return baseUrl;
    }

    /** Stops the backend if it runs. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The state of the running backend (tests may read it, e.g. the "mails" it sent). */
    public static synchronized Store store() {
        return store;
    }

    private static String readSeed() throws IOException {
        try (InputStream in = Backend.class.getClassLoader().getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not on the class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
