// Stand-in for the theme and launcher-apps catalogue server: builds the catalogue JSON from a data file it is given.
package com.lanvolio.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import fi.iki.elonen.NanoHTTPD;

/**
 * Answers every GET with {"section": [{"name", "image", "pkg"}, ...], ...}, read afresh from the
 * data file: one entry a line, "section TAB name TAB image [TAB pkg]"; blank lines are skipped.
 */
public class CatalogueServer extends NanoHTTPD {

    private final File dataFile;

    /** Listens on 127.0.0.1 at a free port (see getListeningPort()) once started. */
    public CatalogueServer(File dataFile) {
        super("127.0.0.1", 0);
        this.dataFile = dataFile;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            JSONObject catalogue = new JSONObject();
            for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty())
                    continue;
                String[] fields = line.split("\t");
                JSONObject entry = new JSONObject().put("name", fields[1]).put("image", fields[2]);
                if (fields.length > 3)
                    entry.put("pkg", fields[3]);
                if (!catalogue.has(fields[0]))
                    catalogue.put(fields[0], new JSONArray());
                catalogue.getJSONArray(fields[0]).put(entry);
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json", catalogue.toString());
        } catch (IOException | JSONException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }
}
