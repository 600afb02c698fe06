package rajawali.materials;

/**
 * Stand-in for the Rajawali 3D engine's plain textured material.
 */
public class SimpleMaterial extends AMaterial {
}
