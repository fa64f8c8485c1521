/*
 * Declares no methods; implementers gain only this interface type.
 */
package unnamed;

public interface SceneCallback { }
