// GL10 stand-in: the GPU of the device stand-in; it keeps the ids and bindings the engine asks for and counts the calls.
package device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * GL10 and GL11ExtensionPack over a dynamic proxy: names are generated, framebuffer bindings are
 * tracked and answered through glGetIntegerv, framebuffers report complete, and every call is
 * counted by name. Pixels are not drawn.
 */
public class GlStandIn implements InvocationHandler {
	public final Map<String, Integer> calls = new TreeMap<>();
	private int nextName = 1;
	private int boundFramebuffer;

	public static GlStandIn create() {
		return new GlStandIn();
	}

	public GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11ExtensionPack.class }, this);
	}

	public int count(String name) {
		return calls.getOrDefault(name, 0);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		calls.merge(name, 1, Integer::sum);
		switch (name) {
		case "glGenTextures":
		case "glGenFramebuffersOES":
		case "glGenRenderbuffersOES":
			int[] ids = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				ids[(Integer) args[2] + i] = nextName++;
			}
			return null;
		case "glBindFramebufferOES":
			boundFramebuffer = (Integer) args[1];
			return null;
		case "glGetIntegerv":
			if ((Integer) args[0] == GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES) {
				((int[]) args[1])[(Integer) args[2]] = boundFramebuffer;
			}
			return null;
		case "glGetString":
			return (Integer) args[0] == GL10.GL_EXTENSIONS ? "GL_OES_framebuffer_object" : "stand-in";
		case "glCheckFramebufferStatusOES":
			return GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES;
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		case "toString":
			return "GlStandIn";
		default:
			Class<?> type = method.getReturnType();
			if (type == boolean.class) {
				return false;
			}
			if (type == int.class) {
				return 0;
			}
			return null;
		}
	}
}
