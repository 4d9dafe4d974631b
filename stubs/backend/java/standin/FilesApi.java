// Part of the backend stand-in (see BackendServer): files under pictureBaseUrl (/files/) - placeholder avatars,
// advert and news art, question images drawn from the stored question text, question audio as a MIDI file
// written from the stored notes.
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

class FilesApi {

	static final Color PRIMARY = new Color(0x3F7FBF), ACCENT = new Color(0xF0A030), TEXT = new Color(0x333333);
	static final Color[] AVATAR = { PRIMARY, ACCENT, new Color(0x4CAF50), new Color(0xE53935), new Color(0x2A5A8A) };
	private static Font latin, cjk;

	static void register(BackendServer s) {
		s.files("avatar", (st, name) -> {
			if (!name.endsWith(".png")) {
				return null;
			}
			String id = name.substring(0, name.length() - 4);
			Store.User u = st.user(id);
			BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = graphics(img);
			g.setColor(AVATAR[Math.abs(id.hashCode()) % AVATAR.length]);
			g.fillOval(0, 0, 128, 128);
			String initial = u != null && u.NickName != null && !u.NickName.isEmpty() ? u.NickName.substring(0, 1) : "0".equals(id) ? "系" : "";
			g.setColor(Color.WHITE);
			centre(g, initial, 64f, 64, 64);
			return png(img);
		});
		s.files("advert", (st, name) -> {
			Store.Advert a = st.advert;
			if (name.equals(a.ID + ".html")) {
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.Text + "</title></head><body><h1>"
						+ a.Text + "</h1></body></html>";
				return new BackendServer.Blob("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			}
			if (!name.equals(a.ID + ".png")) {
				return null;
			}
			BufferedImage img = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = graphics(img);
			g.setColor(new Color(Integer.parseInt(a.Color, 16)));
			g.fillRect(0, 0, 480, 800);
			g.setColor(Color.WHITE);
			g.fillRoundRect(40, 300, 400, 200, 40, 40);
			g.setColor(TEXT);
			text(g, wrap(g, a.Text, 26f, 360), 26f, 60, 340, 36);
			return png(img);
		});
		s.files("news", (st, name) -> {
			if (!name.endsWith(".png")) {
				return null;
			}
			String title = "";
			for (Store.News n : st.news) {
				if (("news/" + name).equals(n.TitieFavicon) || ("news/" + name).equals(n.ContentFavicon)) {
					title = n.title;
				}
			}
			BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = graphics(img);
			g.setColor(name.contains("_") ? ACCENT : PRIMARY);
			g.fillRect(0, 0, 320, 200);
			g.setColor(Color.WHITE);
			text(g, wrap(g, title, 22f, 280), 22f, 20, 40, 32);
			return png(img);
		});
		s.files("question", (st, name) -> {
			Store.Question q = name.endsWith(".png") ? st.question(name.substring(0, name.length() - 4)) : null;
			return q == null ? null : png(questionImage(q));
		});
		s.files("audio", (st, name) -> {
			Store.Question q = name.endsWith(".mid") ? st.question(name.substring(0, name.length() - 4)) : null;
			return q == null || q.Notes == null || q.Notes.isEmpty() ? null : new BackendServer.Blob("audio/midi", midi(q));
		});
	}

	/** The question's text lines and options on white, wrapped to 640 px. */
	static BufferedImage questionImage(Store.Question q) {
		int w = 640, pad = 24, lh = 42;
		Graphics2D measure = graphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
		List<String> lines = new ArrayList<String>();
		for (String t : q.Text) {
			lines.addAll(wrap(measure, t, 28f, w - 2 * pad));
		}
		lines.add("");
		for (String o : q.Options) {
			lines.addAll(wrap(measure, o, 28f, w - 2 * pad));
		}
		BufferedImage img = new BufferedImage(w, pad * 2 + lines.size() * lh, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = graphics(img);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(TEXT);
		text(g, lines, 28f, pad, pad + 30, lh);
		return img;
	}

	/** A format-0 standard MIDI file: piano, 90 bpm, the notes in turn (or at once when Together). */
	static byte[] midi(Store.Question q) {
		ByteArrayOutputStream t = new ByteArrayOutputStream();
		int ppq = 480;
		t.write(new byte[] { 0, (byte) 0xFF, 0x51, 3, 0x0A, 0x2C, 0x2B, 0, (byte) 0xC0, 0 }, 0, 10); // tempo, program 0
		List<Integer> notes = q.Notes;
		if (q.Together) {
			int len = (int) (beat(q, 0) * ppq);
			for (int n : notes) {
				event(t, 0, 0x90, n, 90);
			}
			for (int i = 0; i < notes.size(); i++) {
				event(t, i == 0 ? len : 0, 0x80, notes.get(i), 0);
			}
		} else {
			for (int i = 0; i < notes.size(); i++) {
				event(t, 0, 0x90, notes.get(i), 90);
				event(t, (int) (beat(q, i) * ppq), 0x80, notes.get(i), 0);
			}
		}
		t.write(new byte[] { 0, (byte) 0xFF, 0x2F, 0 }, 0, 4);
		byte[] track = t.toByteArray();
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		f.write(new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, (byte) (ppq >> 8), (byte) ppq }, 0, 14);
		f.write(new byte[] { 'M', 'T', 'r', 'k', (byte) (track.length >> 24), (byte) (track.length >> 16),
				(byte) (track.length >> 8), (byte) track.length }, 0, 8);
		f.write(track, 0, track.length);
		return f.toByteArray();
	}

	private static double beat(Store.Question q, int i) {
		return q.Beats == null || q.Beats.isEmpty() ? 1 : q.Beats.get(Math.min(i, q.Beats.size() - 1));
	}

	private static void event(ByteArrayOutputStream t, int delta, int status, int note, int velocity) {
		// variable-length delta time
		int buf = delta & 0x7F;
		while ((delta >>= 7) > 0) {
			buf = (buf << 8) | 0x80 | (delta & 0x7F);
		}
		while (true) {
			t.write(buf & 0xFF);
			if ((buf & 0x80) == 0) {
				break;
			}
			buf >>= 8;
		}
		t.write(status);
		t.write(note);
		t.write(velocity);
	}

	// drawing helpers

	static Graphics2D graphics(BufferedImage img) {
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	/** Text in DroidSans, Chinese in DroidSansFallback (both from Robolectric's native runtime jar on the class path), else installed fonts. */
	static synchronized AttributedString styled(String text, float size) {
		if (latin == null) {
			latin = load("/fonts/DroidSans.ttf");
			cjk = load("/fonts/DroidSansFallback.ttf");
			for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
				if (cjk == null && f.canDisplay('\u97f3')) {
					cjk = f;
				}
			}
			latin = latin != null ? latin : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
			cjk = cjk != null ? cjk : latin;
		}
		AttributedString as = new AttributedString(text);
		Font l = latin.deriveFont(size), c = cjk.deriveFont(size);
		for (int i = 0; i < text.length(); i++) {
			as.addAttribute(TextAttribute.FONT, latin.canDisplay(text.charAt(i)) ? l : c, i, i + 1);
		}
		return as;
	}

	private static Font load(String resource) {
		try {
			InputStream in = FilesApi.class.getResourceAsStream(resource);
			if (in != null) {
				Font f = Font.createFont(Font.TRUETYPE_FONT, in);
				in.close();
				return f;
			}
		} catch (Exception e) {
			// use an installed font
		}
		return null;
	}

	static float width(Graphics2D g, String s, float size) {
		return s.isEmpty() ? 0 : new TextLayout(styled(s, size).getIterator(), g.getFontRenderContext()).getAdvance();
	}

	/** Breaks text into lines no wider than width (by character; Chinese has no spaces). */
	static List<String> wrap(Graphics2D g, String text, float size, int width) {
		List<String> out = new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (line.length() > 0 && width(g, line.toString() + c, size) > width) {
				out.add(line.toString());
				line.setLength(0);
			}
			line.append(c);
		}
		out.add(line.toString());
		return out;
	}

	static void text(Graphics2D g, List<String> lines, float size, int x, int y, int lh) {
		for (String l : lines) {
			if (!l.isEmpty()) {
				g.drawString(styled(l, size).getIterator(), x, y);
			}
			y += lh;
		}
	}

	static void centre(Graphics2D g, String s, float size, int cx, int cy) {
		if (!s.isEmpty()) {
			g.drawString(styled(s, size).getIterator(), cx - width(g, s, size) / 2, cy + size * 0.36f);
		}
	}

	static BackendServer.Blob png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new BackendServer.Blob("image/png", out.toByteArray());
	}
}
