/*
 * Member-less interface used purely as a shared type.
 */
package unnamed;

public interface SceneConfig { }
