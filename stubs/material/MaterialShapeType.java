// Stand-in for the UI library's material shape types (material.MaterialShapeType): the named corner/shadow
// shape a material token is drawn with; DEFAULT is the plain shape (named, no geometry of its own).
package material;

public enum MaterialShapeType {
    DEFAULT
}
