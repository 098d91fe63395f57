/*
 * Turns a .glslp preset into its passes and a merged parameter list, and turns each pass's source
 * into a linked GL program. cacheDir and logger are global settings the caller assigns; while
 * cacheDir is null no binaries are cached, and while logger is null failures go unreported.
 * buildProgram must run with a GL context current. It first tries the binary cached under the
 * source's SHA-1 hash, and otherwise compiles both stages from the same text, links them, and
 * stores the new binary.
 */
package dev.teltatro.scorza.libretro.shader

import android.opengl.GLES20
import android.opengl.GLES30
import java.io.File
import java.nio.ByteBuffer
import java.nio.IntBuffer
import java.security.MessageDigest

/**
 * Reads shader presets in RetroArch's GLSL form (a .glslp listing shader0..shaderN-1, each a .glsl
 * holding both stages between `#if defined(VERTEX)` and `#elif defined(FRAGMENT)`, with
 * `#pragma parameter` lines) and builds their GL programs. On GLES 3 a linked program's binary is
 * kept in [cacheDir] and reused while the source is unchanged.
 */
object ShaderPipeline {
    var cacheDir: File? = null
    var logger: ((String) -> Unit)? = null

    data class Parameter(val id: String, val description: String, val initial: Float, val min: Float, val max: Float, val step: Float)

    /** One pass: its source, and its texture filter (null when the preset leaves it to the user). */
    data class Pass(val source: String, val linear: Boolean?)

    data class Preset(val passes: List<Pass>, val parameters: List<Parameter>)

    /** Draws the frame as it is. */
    val PASSTHROUGH = """
        #if defined(VERTEX)
        attribute vec4 VertexCoord;
        attribute vec4 TexCoord;
        uniform mat4 MVPMatrix;
        varying vec2 vTex;
        void main() { gl_Position = MVPMatrix * VertexCoord; vTex = TexCoord.xy; }
        #elif defined(FRAGMENT)
        precision mediump float;
        uniform sampler2D Texture;
        varying vec2 vTex;
        void main() { gl_FragColor = texture2D(Texture, vTex); }
        #endif
    """.trimIndent()

    private val PARAMETER = Regex("""#pragma\s+parameter\s+(\w+)\s+"([^"]*)"\s+(\S+)\s+(\S+)\s+(\S+)(?:\s+(\S+))?""")

    fun loadPreset(file: File): Preset? = try {
        // Reads key=value lines, skipping comment lines and stripping surrounding quotes; when a
        // key repeats, the later line wins. Example: `shader0 = "crt.glsl"` becomes shader0 →
        // crt.glsl.
        val keys = file.readLines().mapNotNull { line ->
            val eq = line.indexOf('=')
            if (eq < 0 || line.trimStart().startsWith("#")) null
            else line.substring(0, eq).trim() to line.substring(eq + 1).trim().trim('"')
        }.toMap()
        // A missing or non-numeric shaders key gives 0 passes, and the preset becomes null.
        val count = keys["shaders"]?.toIntOrNull() ?: 0
        // Shader paths are resolved against the preset's folder. A missing shaderN key throws from
        // getValue and is caught below; filter_linear takes only "true" or "false" and is null
        // otherwise.
        val passes = (0 until count).map { i ->
            Pass(File(file.parentFile, keys.getValue("shader$i")).readText(), keys["filter_linear$i"]?.toBooleanStrictOrNull())
        }
        // When passes declare the same parameter id, the first pass's definition is kept.
        if (passes.isEmpty()) null else Preset(passes, passes.flatMap { parameters(it.source) }.distinctBy { it.id })
    } catch (e: Exception) {
        logger?.invoke("shader preset ${file.path} unreadable: ${e.message}")
        null
    }

    fun parameters(source: String): List<Parameter> = PARAMETER.findAll(source).mapNotNull { m ->
        val v = m.groupValues
        // A parameter whose initial value isn't a number is skipped. A bad min or max falls back
        // to the initial value, and an absent step gives an empty group, so it defaults to 0.1.
        val initial = v[3].toFloatOrNull() ?: return@mapNotNull null
        Parameter(v[1], v[2], initial, v[4].toFloatOrNull() ?: initial, v[5].toFloatOrNull() ?: initial, v[6].toFloatOrNull() ?: 0.1f)
    }.toList()

    /** Compiles and links one pass; 0 when it fails, with the reason logged. */
    fun buildProgram(source: String, es3: Boolean): Int {
        val cached = if (es3) cacheFile(source) else null
        if (cached != null && cached.isFile) {
            val program = GLES20.glCreateProgram()
            val bytes = cached.readBytes()
            // The first 4 bytes hold the binary format and the rest is the program binary; slice
            // puts the binary at position 0.
            val binary = ByteBuffer.wrap(bytes, 4, bytes.size - 4).slice()
            GLES30.glProgramBinary(program, ByteBuffer.wrap(bytes).getInt(0), binary, binary.remaining())
            // A binary the driver won't accept fails to link; the program is then deleted and the
            // source compiled again, and the new binary overwrites the file.
            if (linked(program)) return program
            GLES20.glDeleteProgram(program)
        }
        val body = source.lines().filterNot { it.trimStart().startsWith("#pragma parameter") }.joinToString("\n")
        // Both stages are compiled from the same text, and the VERTEX or FRAGMENT define picks
        // which half of it applies.
        val vertex = compile(GLES20.GL_VERTEX_SHADER, "#define VERTEX\n#define PARAMETER_UNIFORM\n$body")
        val fragment = compile(GLES20.GL_FRAGMENT_SHADER, "#define FRAGMENT\n#define PARAMETER_UNIFORM\n$body")
        if (vertex == 0 || fragment == 0) return 0
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertex)
        GLES20.glAttachShader(program, fragment)
        GLES20.glLinkProgram(program)
        // The shaders are only flagged for deletion here; they are freed along with the program.
        GLES20.glDeleteShader(vertex)
        GLES20.glDeleteShader(fragment)
        if (!linked(program)) {
            logger?.invoke("shader link failed: ${GLES20.glGetProgramInfoLog(program)}")
            GLES20.glDeleteProgram(program)
            return 0
        }
        // A binary is saved only after a fresh compile and link, never after loading from the
        // cache.
        if (cached != null) saveBinary(program, cached)
        return program
    }

    private fun compile(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            logger?.invoke("shader compile failed: ${GLES20.glGetShaderInfoLog(shader)}")
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    private fun linked(program: Int): Boolean {
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        return status[0] != 0
    }

    private fun cacheFile(source: String): File? {
        val dir = cacheDir ?: return null
        // The file name comes from the source text, so any edit leads to a new cache file, and old
        // files stay behind.
        val hash = MessageDigest.getInstance("SHA-1").digest(source.toByteArray()).joinToString("") { "%02x".format(it) }
        return File(dir, "$hash.bin")
    }

    /** The binary file holds the binary format (4 bytes) and then the binary. */
    private fun saveBinary(program: Int, file: File) {
        val length = IntArray(1)
        GLES20.glGetProgramiv(program, GLES30.GL_PROGRAM_BINARY_LENGTH, length, 0)
        // A length of 0 means the driver gives no binary, so nothing is written.
        if (length[0] <= 0) return
        val binary = ByteBuffer.allocate(length[0])
        val format = IntBuffer.allocate(1)
        GLES30.glGetProgramBinary(program, length[0], IntBuffer.allocate(1), format, binary)
        file.parentFile?.mkdirs()
        // The format is written as 4 big-endian bytes followed by the binary, matching how
        // buildProgram reads the file back.
        file.writeBytes(ByteBuffer.allocate(4).putInt(0, format.get(0)).array() + binary.array())
    }
}
