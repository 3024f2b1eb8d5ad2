// Stand-in for the Picasa album feed: builds the feed JSON from the image files in a folder it is given and serves those files.
package com.lanvolio.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;

/**
 * GET /feed answers {"feed": {"entry": [...]}} with one entry per file of the folder (by name):
 * id.$t and media$group.media$content[0].url/width/height; a file that is no readable image gets
 * an empty media$content. GET /name serves that file of the folder.
 */
public class AlbumFeedServer extends NanoHTTPD {

    private final File folder;

    /** Listens on 127.0.0.1 at a free port (see getListeningPort()) once started. */
    public AlbumFeedServer(File folder) {
        super("127.0.0.1", 0);
        this.folder = folder;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            if (session.getUri().equals("/feed"))
                return newFixedLengthResponse(Response.Status.OK, "application/json", feed().toString());
            File file = new File(folder, session.getUri().substring(1));
            if (!file.isFile())
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                    new FileInputStream(file), file.length());
        } catch (IOException | JSONException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    private JSONObject feed() throws IOException, JSONException {
        String base = "http://127.0.0.1:" + getListeningPort() + "/";
        JSONArray entries = new JSONArray();
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            JSONArray content = new JSONArray();
            BufferedImage image = ImageIO.read(file);
            if (image != null)
                content.put(new JSONObject().put("url", base + file.getName())
                        .put("width", image.getWidth()).put("height", image.getHeight()));
            entries.put(new JSONObject().put("id", new JSONObject().put("$t", base + "entry/" + file.getName()))
                    .put("media$group", new JSONObject().put("media$content", content)));
        }
        return new JSONObject().put("feed", new JSONObject().put("entry", entries));
    }
}
