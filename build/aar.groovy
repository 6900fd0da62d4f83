// Resolves the Android libraries named in the pom's android.deps / android.testDeps with their
// closure as Gradle would (Gradle module metadata where published, highest version wins), unpacks
// the AARs under target/aar, makes R and the resource APK with aapt, and hands the class paths to
// the Kotlin compiler and Surefire as the properties aar.compile, aar.test and aar.testJars.
import groovy.json.JsonSlurper
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest

def system = session.container.lookup(RepositorySystem)
def repos = project.remoteProjectRepositories
def target = new File(project.build.directory)
def fetch = { String coords ->
    system.resolveArtifact(session.repositorySession, new ArtifactRequest(new DefaultArtifact(coords), repos, null)).artifact.file
}
def higher = { a, b -> a && (!b || new ComparableVersion(a) > new ComparableVersion(b)) }
def split = { String list -> list.split(',')*.trim().findAll() }

// The module's runtime dependencies and its file's extension (null: it has none); the main and the
// test closure share most modules, so each is read once
def describe = { String g, String a, String v ->
    def pom = fetch("$g:$a:pom:$v").text
    def module = null
    // Some POMs announce Gradle metadata that was never published: the POM serves then
    if (pom.contains('published-with-gradle-metadata')) try {
        module = new JsonSlurper().parse(fetch("$g:$a:module:$v"))
    } catch (Exception ignored) { }
    if (module) {
        def runtime = module.variants.findAll {
            it.attributes?.'org.gradle.usage' == 'java-runtime' && it.attributes.'org.gradle.category' == 'library' &&
                it.attributes?.'com.android.build.api.attributes.BuildTypeAttr' in [null, 'release']
        }
        def platform = { p -> runtime.find { it.attributes?.'org.jetbrains.kotlin.platform.type' == p } }
        def variant = platform('androidJvm') ?: platform('jvm') ?: runtime[0]
        def coords = { d -> "$d.group:$d.module:${d.version instanceof Map ? d.version.strictly ?: d.version.requires ?: '' : d.version}" }
        if (!variant) return [deps: [], constraints: []]
        if (variant.'available-at') return [deps: [coords(variant.'available-at')], constraints: []]
        return [deps: variant.dependencies.collect(coords), constraints: variant.dependencyConstraints.collect(coords),
                ext: variant.files ? variant.files[0].name.tokenize('.').last() : null]
    }
    def descriptor = system.readArtifactDescriptor(session.repositorySession,
        new ArtifactDescriptorRequest(new DefaultArtifact("$g:$a:pom:$v"), repos, null))
    def deps = descriptor.dependencies.findAll { it.scope in ['compile', 'runtime', ''] && !it.optional }
    def packaging = (pom =~ /<packaging>(\w+)/).with { it.find() ? it.group(1) : 'jar' }
    [deps: deps.collect { "$it.artifact.groupId:$it.artifact.artifactId:$it.artifact.version" }, constraints: [],
     ext: packaging == 'pom' ? null : packaging == 'aar' ? 'aar' : 'jar']
}.memoize()

// The closure of the given modules: "group:artifact" -> [jars, res dir, R package (null: no resources)]
def resolve = { List<String> direct ->
    def chosen = [:], constraints = [:], missing = [:], queue = new ArrayDeque(direct)
    while (queue) {
        def (g, a, v) = queue.poll().tokenize(':')
        def key = "$g:$a"
        v = v?.replaceAll(/[\[\]()]/, '')?.tokenize(',')?.getAt(0)
        if (higher(constraints[key], v)) v = constraints[key]
        if (!v || !higher(v, chosen[key]?.version)) continue
        def d
        // Some versions that constraints name are not served: a higher one of another path serves
        try { d = describe(g, a, v) } catch (Exception e) { missing[key] = e; continue }
        chosen[key] = [version: v, ext: d.ext]
        queue.addAll(d.deps)
        d.constraints.each { c ->
            def (cg, ca, cv) = c.tokenize(':')
            if (cv && higher(cv, constraints["$cg:$ca"])) {
                constraints["$cg:$ca"] = cv
                if (chosen["$cg:$ca"]) queue << c
            }
        }
    }
    missing.each { key, e -> if (!chosen[key]) throw e }
    chosen.findAll { it.value.ext }.collectEntries { key, m ->
        def (g, a) = key.tokenize(':')
        def file = fetch("$g:$a:$m.ext:$m.version")
        if (m.ext != 'aar') return [(key): [jars: [file]]]
        def dir = new File(target, "aar/${g}_$a-$m.version")
        if (dir.mkdirs()) ['unzip', '-q', file, '-d', dir].collect { it.toString() }.execute().waitFor()
        def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.toList() ?: [])
        def rTxt = new File(dir, 'R.txt')
        [(key): [jars: jars.findAll { it.exists() }, res: new File(dir, 'res'),
                 pkg: rTxt.exists() && rTxt.length() ? (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1] : null]]
    }
}

def main = resolve(split(project.properties['android.deps']))
def test = resolve(split(project.properties['android.deps']) + split(project.properties['android.testDeps']))
def jars = { libs -> libs.values().collectMany { it.jars }*.path }
project.properties['aar.compile'] = (project.compileClasspathElements + jars(main)).join(File.pathSeparator)
project.properties['aar.test'] = (project.testClasspathElements + jars(test)).join(File.pathSeparator)
project.properties['aar.testJars'] = jars(test).join(',')

// aapt 1 (framework of API 29) reads neither <id name=".."/> nor android:lStar
def libRes = main.values()*.res.findAll { it?.isDirectory() }
libRes.each { res ->
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml') || !f.parentFile.name.startsWith('values')) return
        def text = f.text
        def mended = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
            .replaceAll(/<attr name="android:lStar"\s*\/>/, '')
        if (mended != text) f.text = mended
    }
}
def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'app.apk')
rDir.mkdirs()
def base = project.basedir
def aapt = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', "$base/src/main/AndroidManifest.xml",
            '-I', '/usr/share/android-framework-res/framework-res.apk', '-A', "$base/src/main/assets",
            '-S', "$base/src/main/res", *libRes.collectMany { ['-S', it.path] },
            '--extra-packages', main.values()*.pkg.findAll().unique().join(':'), '-J', rDir.path, '-F', apk.path]
def proc = aapt.collect { it.toString() }.execute()
def err = new StringBuilder()
proc.consumeProcessOutput(err, err)
if (proc.waitFor()) throw new IllegalStateException("aapt failed:\n$err")
rDir.eachFileRecurse { f ->
    if (f.name == 'R.java') f.text = f.text.replaceAll(/(public static final int ColorStateListItem_)lStar( = \d+;)/,
        '$1lStar$2\n        $1android_lStar$2')
}
project.addCompileSourceRoot(rDir.path)

// Robolectric reads the manifest, resources and package from here
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=$base/src/main/AndroidManifest.xml\n" +
    "android_resource_apk=$apk\nandroid_custom_package=com.home.memori\n"
